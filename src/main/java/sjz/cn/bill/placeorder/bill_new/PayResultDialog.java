/*
 * Shows a centered payment-result dialog. Its button either just closes it or, for a non-success
 * type, calls OnResultCallBack.onPay before closing. The constructor stores the type and callback.
 * init then inflates the layout, fills the success texts, wires both clickable views to this class
 * and sets the window options. show displays the dialog.
 */
package sjz.cn.bill.placeorder.bill_new;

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

    public static final int PAY_RESULT_SUCCESS = 0;
    public static final int PAY_RESULT_FAILED = 1;

    /**
     * Source-retained with no members, it only marks which int the constructor expects and does
     * not limit it to the two constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DlgType {
    }

    private Context mContext;
    private Dialog mDialog;
    private View mViewDlg;
    private ImageView mivResultIcon, mivClose;
    private TextView mtvPayDes, mtvPayResult, mbtnOperation;
    OnResultCallBack callBack;
    /**
     * Read in onClick to choose the button action. Any value other than PAY_RESULT_SUCCESS takes
     * the callback path.
     */
    int mType = PAY_RESULT_SUCCESS;

    public interface OnResultCallBack {
        void onPay();
    }

    public PayResultDialog(Context context, @PayResultDialog.DlgType int dlgType, OnResultCallBack callBack) {
        mContext = context;
        mType = dlgType;
        this.callBack = callBack;
        init(dlgType);
    }

    private void init(@PayResultDialog.DlgType int dlgType) {
        mDialog = new Dialog(mContext, R.style.notitleDialogStyle);
        mViewDlg = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_pay_result, null);
        mivResultIcon = (ImageView) mViewDlg.findViewById(R.id.iv_result_icon);
        mtvPayDes = (TextView) mViewDlg.findViewById(R.id.tv_des);
        mtvPayResult = (TextView) mViewDlg.findViewById(R.id.tv_result);
        mbtnOperation = (TextView) mViewDlg.findViewById(R.id.btn_operation);
        mivClose = (ImageView) mViewDlg.findViewById(R.id.iv_close);

        // Only the success type sets the icon and texts; PAY_RESULT_FAILED keeps whatever the
        // layout defines.
        if (dlgType == PAY_RESULT_SUCCESS) {
            mivResultIcon.setImageResource(R.drawable.icon_pay_success);
            mtvPayResult.setText("付款成功");
            mtvPayDes.setText("快递信息可以在订单中查看，感谢您的支持！");
            mbtnOperation.setText("知道了");
        }

        mivClose.setOnClickListener(this);
        mbtnOperation.setOnClickListener(this);
        // Centered, and not closed by a touch outside it.
        setDialogParams(mContext, mDialog, mViewDlg, true, false);
    }

    /**
     * 功能描述：设置dialog属性。<br>
     */
    public void setDialogParams(Context context, Dialog dialog, View dialogView,
                                boolean isLayoutCenter, boolean isCamcelable) {
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // When not centered, the window is placed at x 0 and y equal to the window height, with
        // the bottom animation style.
        if (!isLayoutCenter) {
            lp.x = 0; // 新位置X坐标
            lp.y = Utils.getWindowHeight(context); // 新位置Y坐标
            window.setWindowAnimations(R.style.bottom_animstyle);
        }
        // The dim and any position change take effect only once applied through
        // onWindowAttributesChanged below.
        lp.dimAmount = 0.5f;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(isCamcelable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_operation:
                if (mType == PAY_RESULT_SUCCESS) {
                    mDialog.dismiss();
                } else {
                    // The callback runs before dismissing and is called without a null check, so
                    // it must be non-null for a non-success type.
                    callBack.onPay();
                    mDialog.dismiss();
                }
                break;
            case R.id.iv_close:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：显示dialog<br>
     */
    public void show() {
        // Skips show when the dialog is already visible, so repeated calls keep a single dialog.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

    }
}
