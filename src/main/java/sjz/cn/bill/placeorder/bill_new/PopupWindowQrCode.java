/*
 * Shows a popup with a QR code for one bill and a styled instruction label. setBillId builds a
 * small JSON object holding codeType "auto" and the bill id, then renders it as a square bitmap
 * with the app logo passed to CodeUtils.createImage. setBillId writes into the image view bound in
 * initView, so it must be called after the view is built. Tapping the background or cancel
 * dismisses the popup, while taps inside the panel are absorbed.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.scanzbar_library.zbar.utils.CodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopupWindowQrCode extends BasePopupWindow {
    private View mrlTitle;
    private View mbtnCancel, mrlContent;
    private ImageView miv;
    TextView mtvLabel;

    public PopupWindowQrCode(Context mContext) {
        super(mContext);
    }


    /**
     * For example, billId 42 encodes a JSON object with codeType "auto" and billId 42. A
     * JSONException from put is only logged, and the object keeps whatever was already added.
     */
    public void setBillId(int billId) {
        JSONObject object = new JSONObject();
        try {
            object.put("codeType", "auto");
            object.put("billId", billId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        // Converts 200 dp to pixels, so the code has the same physical size at every screen
        // density.
        int codeSize = Utils.dip2px(200);
        Bitmap codeBitmap = CodeUtils.createImage(data, codeSize, codeSize, BitmapFactory
                .decodeResource(mContext.getResources(), R.drawable.app_logo));
        miv.setImageBitmap(codeBitmap);
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.layout_qr_code_bill, null);
        mtvLabel = (TextView) mContentView.findViewById(R.id.tv_label);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
        miv = (ImageView) mContentView.findViewById(R.id.iv_grant_code);
        // Html.fromHtml applies the font tags, so the two marked words show in orange inside the
        // label.
        String htmlStr = String.format("(向"+" " +
                "<font color=\"#FA7500\">快递员</font>或<font color=\"#FA7500\">网点</font>出示二维码，扫描后快速寄件。)");
        mtvLabel.setText(Html.fromHtml(htmlStr));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
        // Empty handlers make these panels clickable, so taps inside them never reach the root
        // view's dismiss handler.
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
    }
}
