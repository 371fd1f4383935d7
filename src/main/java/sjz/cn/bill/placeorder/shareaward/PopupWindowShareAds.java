/*
 * Shows a promotional popup with a content card, a cancel button and a go button. A tap on the
 * root area dismisses the popup. Cancel also dismisses it. Go opens recommend_reward.html with the
 * shared web parameters and then dismisses the popup.
 */
package sjz.cn.bill.placeorder.shareaward;

import android.content.Context;
import android.view.View;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopupWindowShareAds extends BasePopupWindow {
    private View mrlContent;
    private View mbtnCancel,mbtnGo;

    public PopupWindowShareAds(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.popupwindow_share_ads,null);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
        mbtnGo = mContentView.findViewById(R.id.btn_go);
    }
    @Override
    protected void initListener() {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });

        // The empty listener makes the card handle its own taps, so taps inside it do not reach
        // the root's dismiss listener.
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
        mbtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty string as the second argument and Utils.getWebParams() for the
                // page's parameters.
                Utils.load_web_page(mContext,"","recommend_reward.html", Utils.getWebParams());
                dismiss();
            }
        });
    }
    @Override
    protected void initData() {

    }

}
