/*
 * Shows a referral-sharing screen that sends a registration link to WeChat chat, WeChat Moments,
 * QQ, QZone or Sina Weibo through the Umeng share SDK, or shows the link as a QR code in a dialog.
 * Each share button goes through generateShareUrl, which appends the current user's id and a
 * per-channel source number to the base address set in onCreate. The result then goes to
 * umeng_share, which checks that the needed app is installed before building a web card and
 * starting the share. Share results come back to shareListener, and onActivityResult passes
 * activity results on to UMShareAPI for that. Icon widths and the rule icon's offset are set once,
 * on the first window focus, when view sizes are known.
 */
package sjz.cn.bill.placeorder.shareaward;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.scanzbar_library.zbar.utils.CodeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyLog;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;

public class ActivityShareAward extends BaseActivity implements View.OnClickListener{
    private static final String TAG ="ActivityShareAward";
    /**
     * Body text of every shared card; for Weibo, when only the lite client is installed, the link
     * is appended to it in generateShareContent.
     */
    private final String  mShareDescription = "注册得50元奖励,分享推荐有额外收入喔！";

    /**
     * Umeng share entry point for this activity; used for the install check and to forward
     * activity results, and released in onDestroy.
     */
    UMShareAPI mShareAPI;
    RelativeLayout mrlWinxin;//微信
    RelativeLayout mrlFriendCircle;//朋友圈
    RelativeLayout mrlQQ;//QQ
    RelativeLayout mrlWeibo;//微博
    RelativeLayout mrlQzone;//QZone

    /**
     * Holds the five share buttons in the order WeChat, Moments, QQ, QZone, Weibo, so
     * onWindowFocusChanged can size them in one loop; index 0 also gets the left margin there.
     */
    RelativeLayout[] mrlShareArr = new RelativeLayout[5];
    ImageView mivShareRule,mivShareBg,mivQRCode;
    /**
     * Base registration address ending in '?', so getServiceInfo's query string can be appended
     * directly; set in onCreate.
     */
    String mShareUrl = null;//分享页面
    /**
     * Built on the first QR request and reused afterwards, so the QR bitmap is generated only once
     * per activity.
     */
    Dialog dialog;
    TextView mtvPointsNumber,mtvCouponPrice,mtvFavorablePice;
    /**
     * Source numbers sent as the p query parameter of the share link, one value per channel; the
     * QR dialog uses 5.
     */
    final int SHARE_SOURCE_WEIXIN= 1;
    final int SHARE_SOURCE_WEIXIN_PYQ= 2;
    final int SHARE_SOURCE_QQ= 3;
    final int SHARE_SOURCE_WEIBO= 4;
    final int SHARE_SOURCE_QRCODE= 5;
    final int SHARE_SOURCE_QZONE= 6;

    /**
     * Receives the Umeng callbacks for every share started in umeng_share. Only onResult acts: it
     * shows a success toast for Weibo unless only the lite client is installed, and for QZone, in
     * both cases only when the network is enabled. Other platforms, errors and cancellations show
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i(TAG, "onStart: umeng start share");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(SHARE_MEDIA.SINA == platform){
                if(!ActivityShareAward.this.isOnlyWeibolite()){
                    if(Utils.is_network_enabled(ActivityShareAward.this)) Toast.makeText(ActivityShareAward.this,"分享成功",Toast.LENGTH_LONG).show();
                }
            }else{
                if (platform == SHARE_MEDIA.QZONE){
                    if(Utils.is_network_enabled(ActivityShareAward.this)) Toast.makeText(ActivityShareAward.this,"分享成功",Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private final String weibo = "com.sina.weibo";
    private final String weiboLite = "com.sina.weibolite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_award);
        mShareAPI = UMShareAPI.get(this);
        // If LocalConfig throws while building the address, the error is only logged and mShareUrl
        // stays null.
        try {
            mShareUrl = LocalConfig.getHTTPAddress()+ "/web/place_order/register.html?";
        }catch(Exception ex){
            MyLog.toLog("\r\n***encrypt share user id error.\n",3);
        }
        mrlWinxin =  findViewById(R.id.rl_share_to_wechat);
        mrlFriendCircle =  findViewById(R.id.rl_share_to_circle);
        mrlQQ = findViewById(R.id.rl_share_to_qq);
        mrlQzone = findViewById(R.id.rl_share_to_qzone);
        mrlWeibo = findViewById(R.id.rl_share_to_weibo);

        mrlShareArr[0] = mrlWinxin;
        mrlShareArr[1] = mrlFriendCircle;
        mrlShareArr[2] = mrlQQ;
        mrlShareArr[3] = mrlQzone;
        mrlShareArr[4] = mrlWeibo;

        mivShareBg = findViewById(R.id.iv_share_bg);
        mivShareRule = findViewById(R.id.iv_share_award_rule);

        UserInfo userInfo = LocalConfig.getUserInfo();
        // The background comes from the user's sharedBgURL; the bundled share_bg drawable is shown
        // until Glide has loaded it.
        Glide.with(this).load(Utils.getAbsoluteURL(userInfo.sharedBgURL)).placeholder(R.drawable.share_bg).into(mivShareBg);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the back button, the reward record, the rule icon, each share channel
        // and the QR button; any other id is ignored.
        switch (view.getId()) {
            case R.id.rl_back: {//返回
                finish();
                break;
            }
            case R.id.rl_check_award: {//查看奖励
                startActivity(new Intent(this, ActivityShareRecord.class));
                break;
            }
            case R.id.iv_share_award_rule: {//奖励规则
                Utils.load_web_page(this, null, "game_rule.html", null);
                break;
            }
            case R.id.rl_share_to_wechat: {//微信
                share_to_weixin();
                break;
            }
            case R.id.rl_share_to_circle: {//朋友圈
                share_to_circle();
                break;
            }
            case R.id.rl_share_to_weibo: {//微博
                share_to_weibo();
                break;
            }
            case R.id.rl_share_to_qq: {//QQ
                share_to_qq();
                break;
            }
            case R.id.rl_share_to_qzone: {//QZone
                share_to_qzone();
                break;
            }
            case R.id.rl_share_qr_code: {//二维码
                showQRCode();
                break;
            }
        }
    }

    /**
     * On the first call it inflates the dialog layout, wires the close text to dismiss, and
     * renders the QR-source share link as a 275 dp square code with the app logo. Later calls only
     * show the same dialog again.
     */
    private void showQRCode() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_qrcode_share, null);
            mivQRCode = view.findViewById(R.id.iv_qrcode);
            view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            int size = Utils.dip2px(275);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            Bitmap qrcodeBitmap = CodeUtils.createImage(generateShareUrl(SHARE_SOURCE_QRCODE), size, size, logo);
            mivQRCode.setImageBitmap(qrcodeBitmap);
            Utils.setDialogParams(this, dialog, view, true, true);
        }
        dialog.show();
    }

    /**
     * Shares to Sina Weibo with source number 4; the install check in umeng_share runs against
     * SINA itself.
     */
    private void share_to_weibo() {
        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        platform.toSnsPlatform();
        umeng_share(SHARE_MEDIA.SINA,generateShareUrl(SHARE_SOURCE_WEIBO),R.drawable.app_logo);
    }




    private void share_to_circle() {
        umeng_share(SHARE_MEDIA.WEIXIN_CIRCLE,generateShareUrl(SHARE_SOURCE_WEIXIN_PYQ),R.drawable.app_logo);
    }


    private void share_to_weixin() {
        umeng_share(SHARE_MEDIA.WEIXIN,generateShareUrl(SHARE_SOURCE_WEIXIN),R.drawable.app_logo);
    }

    public void share_to_qq(){
        umeng_share(SHARE_MEDIA.QQ, generateShareUrl(SHARE_SOURCE_QQ), R.drawable.app_logo);
    }

    public void share_to_qzone(){
        umeng_share(SHARE_MEDIA.QZONE, generateShareUrl(SHARE_SOURCE_QZONE), R.drawable.app_logo);
    }



    /**
     * Shares a link card to share_media: title, the drawable id as thumbnail, and the text from
     * generateShareContent. When url is null it shares only the image. If the needed app is
     * missing, a toast names it and the method returns before any ShareAction is started.
     */
    private void umeng_share(SHARE_MEDIA share_media, String url, final int id) {
        SHARE_MEDIA target = share_media;
        // Only the install check uses the QQ target; the share below still goes to share_media,
        // which stays QZONE.
        if (target == SHARE_MEDIA.QZONE) {
            target = SHARE_MEDIA.QQ;
        }
        if (!mShareAPI.isInstall(this, target)) {
            if (SHARE_MEDIA.WEIXIN.equals(target)||target == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                return;
            } else if (SHARE_MEDIA.SINA.equals(target)) {
                Toast.makeText(this, "请先安装新浪微博应用", Toast.LENGTH_SHORT).show();
                return;
            } else if(SHARE_MEDIA.QQ.equals(target)){
                Toast.makeText(this, "请先安装QQ应用", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (url != null) {
            UMWeb web = new UMWeb(url);
            UMImage image =  new UMImage(this,id);
            web.setTitle("快盆");//标题
            web.setThumb(image);
            // The description is built from the original share_media, so the Weibo-lite rule in
            // generateShareContent applies only to SINA.
            web.setDescription(generateShareContent(share_media,url));//描述

            // shareListener gets the result; its onResult decides whether a success toast appears.
            new ShareAction(this).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
        } else {
            UMImage image =  new UMImage(this,id);
            new ShareAction(this).setPlatform(share_media).withMedia(image)
                    .setCallback(shareListener).share();
        }
    }

    /**
     * Returns the fixed description, with the link appended only for Weibo when the full client is
     * absent and the lite one is present. For example, a url ending in ?uid=7&p=4&rid=1 is
     * appended right after the description text.
     */
    private String generateShareContent(SHARE_MEDIA share_media,String url) {
        String content;

        if(share_media == SHARE_MEDIA.SINA && isOnlyWeibolite()) {
            content = mShareDescription + url;
        }else{
            content = mShareDescription;
        }
        return content;
    }

    /**
     * True only when com.sina.weibo is not available and com.sina.weibolite is, as judged by
     * Utils.isAvilible.
     */
    private boolean isOnlyWeibolite(){
        return !Utils.isAvilible(this,"com.sina.weibo") && Utils.isAvilible(this,"com.sina.weibolite");
    }
    /**
     * 返回特定渠道的分享网址
     */
    private String generateShareUrl(int media) {
        String url;

        // For example, with user id 42 and media 1, the base address gets uid=42&p=1&rid=1
        // appended after its trailing '?'.
        url = mShareUrl + getServiceInfo(media);
        Log.i(TAG, "generateShareUrl: "+url);
        return url;
    }

    /**
     * Reads the user from LocalConfig on every call, so the link always carries the id stored at
     * that moment; rid is always 1.
     */
    private String getServiceInfo(int media){
        UserInfo userInfo = LocalConfig.getUserInfo();
        StringBuffer sb = new StringBuffer();
        sb.append("uid="+userInfo.userId);

        sb.append("&");
        sb.append("p="+media);

        sb.append("&");
        sb.append("rid=1");

        return sb.toString();
    }

    private final String ENC_PWD = "ENC_PWD_PLACEHOLDER";
    

    /**
     * Sizes the layout once, on the first focus gain, because it needs the background's drawn
     * height and the window width. mIsFirstMeasure stops the code from running again on later
     * focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(mIsFirstMeasure) {
            mIsFirstMeasure = false;


            /**
             * 分享规则图标的位置调整
             */
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mivShareRule.getLayoutParams();
            Log.i(TAG, "onWindowFocusChanged: "+ mivShareBg.getHeight());
            Log.i(TAG, "onWindowFocusChanged: "+ layoutParams.topMargin);

            // The rule icon's top margin is a fixed fraction of the background's drawn height, so
            // it keeps its place on the image at any size. For example, a background 1000 px tall
            // gives 83 px, since the cast truncates.
            layoutParams.topMargin = (int) (mivShareBg.getHeight() * 0.08312342569269521);
            mivShareRule.setLayoutParams(layoutParams);

            /**
             * 底部5个图标的宽度调整
             */
            int mWidth = (int) ((Utils.getWindowWidth(this) - Utils.dip2px(10))/4.5);

            // Each share cell gets (window width − 10 dp) / 4.5, so four and a half cells fit
            // across. For example, a 1080 px window where 10 dp is 30 px gives 1050 / 4.5 = 233
            // px. The cast to LinearLayout.LayoutParams requires each cell's parent to be a
            // LinearLayout.
            for(int i=0;i<mrlShareArr.length;i++){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mrlShareArr[i].getLayoutParams();
                params.width = mWidth;
                // Only the first cell gets the 10 dp left margin, the same 10 dp taken off the
                // width above.
                if(i == 0){
                    params.leftMargin = Utils.dip2px(10);
                }
                mrlShareArr[i].setLayoutParams(params);
            }

        }
    }

    /**
     * Starts true and is set false by the first onWindowFocusChanged pass, so the sizing runs only
     * once.
     */
    boolean mIsFirstMeasure = true;

    /**
     * @descrption
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 请求数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng SDK so the outcome from the returning share app can reach
        // shareListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        // Releases the Umeng share resources for this activity before the base class tears it
        // down.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

}
