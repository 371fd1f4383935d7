/*
 * Drives the main ordering fragment, which has four order entry tiles, a pay-reminder icon and a
 * rotating ad banner. After ButterKnife binds the views in getFrameContent, onViewCreated sizes
 * the banner, wires the tiles and the icon to onClick, and requests the ad list. The ad reply is
 * saved under the "config" key, and showAvds reads it back to fill the banner. Each onResume asks
 * the host activity for unpaid bills and shows or hides the icon to match. Entry taps pass a
 * location permission check before clickView starts ActivityPlaceOrder with a page type or shows
 * the pay dialog.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.BaseFragmentMain;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.ActivityBillList;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.SysConfigInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityPlaceOrder;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.shareaward.PopupWindowShareAds;
import sjz.cn.bill.placeorder.ui.ImageCycleView;
import sjz.cn.bill.placeorder.ui.ImageCycleView.ImageInfo;
import sjz.cn.bill.placeorder.ui.ImageCycleView.IndicationStyle;
import sjz.cn.bill.placeorder.ui.MyViewPagerTransform;
import sjz.cn.bill.placeorder.ui.RoundImageView;

public class FrameMainOrder extends BaseFragmentMain{

    @BindView(R.id.rl_fast)
    RelativeLayout mrlFast;
    @BindView(R.id.rl_beehive)
    RelativeLayout mrlBeehive;
    @BindView(R.id.rl_post)
    RelativeLayout mrlPost;
    @BindView(R.id.rl_batch)
    RelativeLayout mrlBatch;
    @BindView(R.id.iv_bill_need_pay)
    ImageView mivNeedPay;

    ImageCycleView micvAdv;
    /**
     * Banner height is this fraction of its width; see initView.
     */
    final float mBannerRadio = 0.28490028f;
    /**
     * Created in initView, which onViewCreated runs before onResume posts to it, so onResume
     * depends on that order.
     */
    Handler handler;
    @Override
    public View getFrameContent(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.layout_frame_main_order, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener(view);
        initData();
    }

    /**
     * Shows the share popup only while the "isFirstLogin" preference is true (true when unset),
     * then clears it so the popup appears once. Posting through mrlFast defers the popup until
     * that anchor view runs the task.
     */
    private void showShareAds(){
        if(PrefUtils.getBoolean("isFirstLogin",true))
        mrlFast.post(new Runnable() {
            @Override
            public void run() {
                new PopupWindowShareAds(getActivity()).showAtLocation(mrlFast, Gravity.NO_GRAVITY,0,10);
                PrefUtils.setBoolean("isFirstLogin",false);
            }
        });
    }

    private void initView(View v){

        micvAdv = v.findViewById(R.id.icv_adv);
        // The banner spans the window width minus 16dp. For example, a 1080px window with 16dp =
        // 48px gives 1032px wide and 1032 * 0.2849 ≈ 294px tall.
        float width = Utils.getWindowWidth(getActivity())-Utils.dip2px(16);
        micvAdv.getLayoutParams().width = (int) width;
        micvAdv.getLayoutParams().height = (int) (width*mBannerRadio);
        handler = new Handler();
    }

    private void initListener(View v){
        mrlFast.setOnClickListener(this);
        mrlBeehive.setOnClickListener(this);
        mrlPost.setOnClickListener(this);
        mrlBatch.setOnClickListener(this);
        mivNeedPay.setOnClickListener(this);
    }

    /**
     * Posted on every resume, so the unpaid-bill check reruns whenever the fragment comes back to
     * the foreground.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            query_bill_need_pay();
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        handler.post(runnable);
    }

    /**
     * Does nothing if the fragment is detached or the host is not a BaseActivity. An empty reply
     * shows the network error toast. returnCode 0 shows the icon only when "list" has entries, and
     * returnCode 1004 hides it. Any other code, or a JSON parse error, leaves the icon as it was.
     */
    public void query_bill_need_pay(){
        if(getActivity()!=null && (getActivity() instanceof BaseActivity)){
            ((BaseActivity)getActivity()).query_bill_need_pay(new PostCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (TextUtils.isEmpty(result)) {
                        MyToast.showToast(mContext, getString(R.string.network_error));
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(result);
                        int returnCode = jo.getInt("returnCode");
                        if (returnCode == 0) {
                            JSONArray ja = jo.getJSONArray("list");
                            if (ja != null && ja.length() > 0) {
                                mivNeedPay.setVisibility(View.VISIBLE);
                            } else {
                                mivNeedPay.setVisibility(View.GONE);
                            }
                        } else {
                            if (returnCode == 1004) {
                                mivNeedPay.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Built on first use and then reused, so repeated taps never stack several dialogs.
     */
    DialogUtils mdialogGoPay = null;
    /**
     * The right button opens ActivityBillList, and the left callback does nothing. The isShowing
     * check keeps a second tap from calling show on a dialog that is already open.
     */
    public void showGoPay(){
        if (mdialogGoPay == null) {
            mdialogGoPay = new DialogUtils(mContext,2).setDialogParams(true, false).setHint("存在待付款订单，现在去付款？")
                    .setBtnLeftText("暂不付款").setBtnRightText("去付款").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            Intent intent = new Intent(mContext, ActivityBillList.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickLeft() {

                        }
                    });
        }
        if (!mdialogGoPay.isShowing()) {
            mdialogGoPay.show();
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if(v.getId() == R.id.iv_bill_need_pay || v.getId() == R.id.rl_fast || v.getId() == R.id.rl_beehive ||
                v.getId() == R.id.rl_batch){
            ((BaseActivity)getActivity()).checkLocationPermission(new BaseActivity.CallbackPermissionCheck() {
                @Override
                public void onGrant() {
                    clickView(v);
                }

                @Override
                public void onRefuse() {
                    Utils.openLocationDialog(getActivity());
                }
            },"1.定位权限：需要您的同意才能获取位置信息，基于位置信息推荐附近的网点.");
        }
    }

    /**
     * Each tile opens ActivityPlaceOrder with its own "page_type_data" extra: rl_fast 1,
     * rl_beehive 6, rl_post 2, rl_batch 10. The pay icon opens the go-pay dialog instead.
     */
    private void clickView(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_fast:
                intent = new Intent(mContext, ActivityPlaceOrder.class);
                intent.putExtra("page_type_data", 1);
                startActivity(intent);
                break;
            case R.id.rl_beehive:
                intent = new Intent(mContext, ActivityPlaceOrder.class);
                intent.putExtra("page_type_data", 6);
                startActivity(intent);
                break;
            case R.id.rl_post:
                intent = new Intent(mContext, ActivityPlaceOrder.class);
                intent.putExtra("page_type_data", 2);
                startActivity(intent);
                break;
            case R.id.rl_batch:
                intent = new Intent(mContext, ActivityPlaceOrder.class);
                intent.putExtra("page_type_data", 10);
                startActivity(intent);
                break;
            case R.id.iv_bill_need_pay:
                showGoPay();
                break;
        }
    }

    /**
     * Returns true when the stored user is real-name verified. Otherwise it shows a dialog whose
     * right button opens ActivityRealNameIDCard, and it returns false at once without waiting for
     * a choice.
     */
    private boolean isRealName() {
        if (!LocalConfig.getUserInfo().isRealName()) {
            new DialogUtils(getActivity(), 2).setDialogParams(true, false)
                    .setHint("你还未实名认证，无法下单").setBtnRightText("去认证").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                @Override
                public void onClickRight() {
                    Intent intent = new Intent(getActivity(), ActivityRealNameIDCard.class);
                    startActivity(intent);
                }

                @Override
                public void onClickLeft() {

                }
            }).show();
            return false;
        }
        return true;
    }

    private void initData() {
        query_and_load_adv();
        query_goods_type();
    }

    private void query_goods_type() {
        Utils.getGoodsTypeStrByList(getActivity(), null, null);
    }


    /**
     * Posts the query_advertisement request. On returnCode 0 the whole reply is cached under
     * "config" before showAvds runs, and showAvds reads that cache rather than the in-memory
     * result. An empty reply shows the network error toast, and other codes change nothing.
     */
    private void query_and_load_adv() {
        String jsonStr = "{\"interface\":\"query_advertisement\"}";
        new TaskHttpPost(getActivity(), jsonStr, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int returnCode = json.getInt("returnCode");
                    if (returnCode == 0) {
                        Utils.save(getActivity(), "config", result);
                        showAvds();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void showAvds() {
        micvAdv.setIndicationStyle(IndicationStyle.DRAWABLE, R.drawable.shape_oval_white_trans64, R.drawable.shape_white_solid_radius_2, 0.5f, Gravity.CENTER, new LinearLayout.LayoutParams(Utils.dip2px(10), Utils.dip2px(4)),new MyViewPagerTransform());
        micvAdv.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {

            @Override
            public void onClick(View imageView, ImageInfo imageInfo) {
                // Finds the ad whose path equals the clicked image's string form. If none matches,
                // index 0 is used; this includes the default placeholder, whose path is null.
                int selectPosition = 0;
                for (int i = 0; i < mAdvs.size(); i++) {
                    if (mAdvs.get(i).path != null && mAdvs.get(i).path.compareTo(imageInfo.image.toString()) == 0) {
                        selectPosition = i;
                        break;
                    }
                }
                SysConfigInfo info = mAdvs.get(selectPosition);

                // The link markers are checked in this order, and the first one found wins. A null
                // link, or a link with no marker, falls through to a plain web page titled with
                // the ad's title.
                if (info.link!=null && info.link.contains("$shared$")) {
                    String param = "";
                    String address = Utils.getWebParams();
                    Utils.load_web_page(getActivity(), param, "recommend_reward.html", address);
                }else if (info.link!=null && info.link.contains("$cooperation$")) {
                    Intent intent = new Intent(getActivity(), ActivitySpecialCooperate.class);
                    startActivity(intent);
                }else if (info.link!=null && info.link.contains("$midAutumn$")) {
                    // The mid-autumn page receives the ad title and the URL-encoded session JSON
                    // from getServiceInfo.
                    String param = info.title;
                    String address = Utils.toURLEncoded(getServiceInfo());
                    Utils.load_web_page(getActivity(), param, "midAutumn_activity.html", address);
                    return;
                } else {
                    Utils.load_web_page(getActivity(), info.title, info.link,null);
                }
            }
        });

        try {
            // Rebuilds the banner from the cached "config" reply, adding each "list" entry's
            // imageURL and jumpURL through add_adv_info.
            String storage = Utils.load(getActivity(), "config");
            if (storage != null) {
                JSONObject json = new JSONObject(storage);
                JSONArray ja = json.getJSONArray("list");
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject info = ja.getJSONObject(i);
                        add_adv_info(info.getString("imageURL"), info.getString("jumpURL"));
                    }
                }
            }
            // When nothing was cached or the list was empty, one placeholder with the default
            // drawable and LocalConfig.ADV_DEFAULT_LINK is added, so the banner has at least one
            // page.
            if (mImageList.size() == 0) {
                micvAdv.setAutoCycle(false);
                add_adv_info(null, LocalConfig.ADV_DEFAULT_LINK);
            }
            // Starts at 500 rounded down to a multiple of the image count. For example, 3 images
            // give 500 % 3 = 2, so the position is 498, which is 0 modulo 3.
            int firstPositionLeft = mImageList.size() == 0 ? 0 : 500 % mImageList.size();
            micvAdv.setCurrentItem(500 - firstPositionLeft);
            // A single image, including the placeholder, turns auto cycling off. Two or more
            // images cycle with a delay of 5000.
            if (mImageList.size() == 1) {
                micvAdv.setAutoCycle(false);
            } else {
                micvAdv.setAutoCycle(true);
                micvAdv.setCycleDelayed( 5000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        micvAdv.loadData(mImageList, new ImageCycleView.LoadImageCallBack() {
            @Override
            public ImageView loadAndDisplay(ImageInfo imageInfo) {
                RoundImageView imageView = new RoundImageView(getActivity());
                imageView.setRadius(Utils.dip2px(8));
                // Placeholder entries hold an integer drawable id, whose string has no dot, so
                // they show adv_default directly. URL strings containing a dot go to
                // Utils.showImage with adv_default passed along. Every page gets an 8dp corner
                // radius.
                if (imageInfo.image.toString().contains(".")) {
                    Utils.showImage(imageView, imageInfo.image.toString(), R.drawable.adv_default);
                }else {
                    imageView.setImageResource(R.drawable.adv_default);
                }
                return imageView;
            }
        });
    }

    /**
     * Builds the JSON passed to the mid-autumn page: the server address, the stored user's id and
     * session id, and fixed clientType and roleId of 1. On a JSONException it still returns the
     * object with the fields put so far.
     */
    private String getServiceInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("serverAddress", LocalConfig.getHTTPAddress());
            UserInfo info = LocalConfig.getUserInfo();
            jo.put("userId", info.userId);
            jo.put("clientType", 1);
            jo.put("sessionId", info.sessionId);
            jo.put("roleId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Runs parallel to mImageList. add_adv_info appends to both lists, so index i in one matches
     * index i in the other, and the banner click handler relies on this.
     */
    List<SysConfigInfo> mAdvs = new ArrayList<>();
    /**
     * A null path stores the default drawable id as the image, and the link is kept either way.
     */
    private void add_adv_info(String path, String link) {
        SysConfigInfo info = new SysConfigInfo();
        info.path = path;
        info.link = link;
        mAdvs.add(info);
        if (path == null) {
            mImageList.add(new ImageCycleView.ImageInfo(R.drawable.adv_default, null, null));
        } else {
            mImageList.add(new ImageCycleView.ImageInfo(info.path, null, null));
        }
    }
    List<ImageInfo> mImageList = new ArrayList<>();

    @Override
    public boolean keyBoardBack() {
        return false;
    }
}
