/*
 * Builds and shows a modal dialog that reports a payment result. The constructor inflates the
 * layout and fills it for the given type, setDialogParams fits the content into the window and
 * positions it, and show displays it if it is not already visible. Tapping the close icon or the
 * operation button dismisses the dialog and then calls the callback's onPay.
 */
package sjz.cn.bill.placeorder.bill_new.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;

public class PayResultDialog implements View.OnClickListener {

    /**
     * 支付结果
     */
    public static final int PAY_RESULT_SUCCESS = 0;
    /**
     * Only PAY_RESULT_SUCCESS is handled in init; for PAY_RESULT_FAILED the icon and texts stay as
     * the layout defines them.
     */
    public static final int PAY_RESULT_FAILED = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface DlgType {
    }


    private Context mContext;
    private Dialog mDialog;
    private View mViewDlg;

    private ImageView mivResultIcon;
    private TextView mbtnOperation;
    private TextView mtvPayResult;
    private TextView mtvPayDes;
    private ImageView mivClose;

    int mType = 0;
    OnResultCallBack callBack;


    /**
     * The constructor does all the setup, so the dialog is ready to show as soon as it returns;
     * callBack may be null.
     */
    public PayResultDialog(Context context, int type, OnResultCallBack callBack) {
        mContext = context;
        mType = type;
        this.callBack = callBack;
        init(type);
    }

    private void init(int type) {
        mDialog = new Dialog(mContext, R.style.notitleDialogStyle);
        mViewDlg = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_pay_result, null);

        mivResultIcon = (ImageView) mViewDlg.findViewById(R.id.iv_result_icon);

        mtvPayDes = (TextView) mViewDlg.findViewById(R.id.tv_des);
        mtvPayResult = (TextView) mViewDlg.findViewById(R.id.tv_result);
        mbtnOperation = (TextView) mViewDlg.findViewById(R.id.btn_operation);
        mivClose = (ImageView) mViewDlg.findViewById(R.id.iv_close);

        switch (type) {
            case PAY_RESULT_SUCCESS:
                mivResultIcon.setImageResource(R.drawable.icon_pay_success);
                mtvPayResult.setText("付款成功");
                mtvPayDes.setText("快递信息可以在订单中查看，感谢您的支持！");

                mbtnOperation.setText("知道了");
                break;
        }

        mivClose.setOnClickListener(this);
        mbtnOperation.setOnClickListener(this);
        // Centered, and taps outside the dialog do not cancel it.
        setDialogParams(mContext, mDialog, mViewDlg, true, false);
    }

    /**
     * When isCenter is false, the window moves to x 0 and y equal to the window height from Utils
     * and uses the bottom animation style; in either case the background behind it is dimmed to
     * half.
     */
    public void setDialogParams(Context context, Dialog dialog, View viewDlg, boolean isCenter, boolean isTouchOutsideCancel) {
        dialog.setContentView(viewDlg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dlgWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        if (!isCenter) {
            lp.x = 0;
            lp.y = Utils.getWindowHeight(context);
            dlgWindow.setWindowAnimations(R.style.bottom_animstyle);
        }
        lp.dimAmount = 0.5f;
        // Hands the edited attributes back to the dialog so the new position and dim take effect.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(isTouchOutsideCancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.btn_operation:
                // Dismissing first means onPay runs while the dialog is already closing, whichever
                // of the two views was tapped.
                mDialog.dismiss();
                if (callBack != null) {
                    callBack.onPay();
                }
                break;

        }
    }

    public void show() {
        // The isShowing check keeps a second call from showing the dialog again while it is
        // visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public interface OnResultCallBack {
        void onPay();
    }


}
