/*
 * Popup that shows a given string as a generated code image with the app logo drawn into it.
 * initView inflates layout_grant_code and finds the views that setBillCode and initListener use,
 * so setBillCode only works once initView has filled miv. Tapping the background or the cancel
 * button dismisses the popup through mPopupwindow from BasePopupWindow.
 */
package sjz.cn.bill.placeorder.trace_source.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.example.scanzbar_library.zbar.utils.CodeUtils;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopupWindowGrantCode extends BasePopupWindow{
    private View mrlTitle;
    private View mbtnCancel;
    private ImageView miv;
    public PopupWindowGrantCode(Context mContext) {
        super(mContext);
    }
    private View mrlContent;

    /**
     * Width and height share one Utils.dip2px(200) value, so the image is square. The logo bitmap
     * is decoded from R.drawable.app_logo on every call and handed to CodeUtils.createImage along
     * with the text and size; the result replaces whatever image miv showed before.
     */
    public void setBillCode(String codeStr){
        int width = Utils.dip2px(200);
        int height = width;
        Bitmap logoBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
        Bitmap qcode = CodeUtils.createImage(codeStr,width,height,logoBm);
        miv.setImageBitmap(qcode);
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.layout_grant_code, null);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
        miv = (ImageView) mContentView.findViewById(R.id.iv_grant_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // A tap anywhere on the popup's root view that no clickable child consumes closes the
        // popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
        // These empty listeners make the title and content views clickable, so a tap on them is
        // consumed there and never falls through to the root listener that dismisses. Without
        // them, a tap inside the content would close the popup.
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
