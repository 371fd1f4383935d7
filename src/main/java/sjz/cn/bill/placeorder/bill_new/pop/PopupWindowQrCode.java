/*
 * A popup that shows a QR code generated by CodeUtils with the app logo in its centre, above an
 * optional title and a fixed coloured hint. createQrCode and setTitleText write into views created
 * in initView, so they work only once those views exist. Tapping outside the content, or the
 * cancel button, dismisses the popup.
 */
package sjz.cn.bill.placeorder.bill_new.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.scanzbar_library.zbar.utils.CodeUtils;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopupWindowQrCode extends BasePopupWindow {

    TextView mtvTitle;
    private ImageView miv;
    public PopupWindowQrCode(Context context) {
        super(context);
    }

    /**
     * Builds a 200dp square image. Any failure during generation is only logged, and the previous
     * image stays in place.
     */
    public void createQrCode(String content) {

        try {
            int size = Utils.dip2px(200.0F);
            Bitmap bitmap = CodeUtils.createImage(content, size, size,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo));
            miv.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleText(String title){
        // A null or empty title leaves the layout's existing title text unchanged.
        if (!TextUtils.isEmpty(title)) {
            mtvTitle.setText(title);
        }
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.layout_qr_code_bill, null);

        mtvTitle = mContentView.findViewById(R.id.tv_title);
        mtvLabel = mContentView.findViewById(R.id.tv_label);

        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);

        miv = mContentView.findViewById(R.id.iv_grant_code);

        String text = "(向<font color=\"#FA7500\">网点</font>出示二维码，扫描后快速寄件。)";
        // Html.fromHtml applies the font colour to one word of the hint.
        mtvLabel.setText(Html.fromHtml(text));
    }

    /**
     * 初始化view之后，可以做一些初始化操作
     */
    @Override
    protected void initData() {
    }

    TextView mtvLabel;
    private View mrlContent;
    private View mrlTitle;
    private View mbtnCancel;

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });

        // Empty listeners make the title and content consume taps so they do not reach the root's
        // dismiss listener.
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
    }

}
