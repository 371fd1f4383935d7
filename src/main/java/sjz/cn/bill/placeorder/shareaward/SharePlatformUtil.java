/*
 * Builds a share-target dialog on the first call to showShareDlg and reuses it on later calls. A
 * tap on any row dismisses the dialog. Each platform row maps to a Umeng SHARE_MEDIA value and a
 * numeric channel code. A web link card is then built whose URL carries the stored user's id and
 * that channel, and ShareAction sends it. The one shared listener shows a toast only on success or
 * error.
 */
package sjz.cn.bill.placeorder.shareaward;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;

/**
 * 邀请好友: 选择分享平台的底部弹框(微信、朋友圈、QQ、QQ空间、微博), 分享注册推荐链接
 */
public class SharePlatformUtil implements View.OnClickListener {
    // 分享渠道, 拼在链接参数 p 中
    final int SHARE_SOURCE_WEIXIN = 1;
    final int SHARE_SOURCE_WEIXIN_PYQ = 2;
    final int SHARE_SOURCE_QQ = 3;
    final int SHARE_SOURCE_WEIBO = 4;
    final int SHARE_SOURCE_QZONE = 6;

    /**
     * Text shown under the card title on every platform. Only the link's channel code differs
     * between platforms.
     */
    private final String mShareDescription = "注册得50元奖励,分享推荐有额外收入喔！";

    Activity mActivity;
    /**
     * Null until the first showShareDlg call. After that the same dialog and its click wiring are
     * shown again.
     */
    Dialog mDialog;

    /**
     * One listener serves every share. Start and cancel are ignored, so a cancelled share gives no
     * feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * The activity is used for the dialog, the toasts, the thumbnail image and the ShareAction.
     */
    public SharePlatformUtil(Activity activity) {
        mActivity = activity;
    }

    public void showShareDlg() {
        // Inflating and wiring happen only on the first call, so the six listeners are attached
        // once.
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_share_platform, null);
            view.findViewById(R.id.rl_share_to_wechat).setOnClickListener(this);
            view.findViewById(R.id.rl_share_to_circle).setOnClickListener(this);
            view.findViewById(R.id.rl_share_to_qq).setOnClickListener(this);
            view.findViewById(R.id.rl_share_to_qzone).setOnClickListener(this);
            view.findViewById(R.id.rl_share_to_weibo).setOnClickListener(this);
            // Cancel has no case in onClick, so it falls to default and only dismisses the dialog.
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            // 底部弹出, 点击外部关闭
            Utils.setDialogParams(mActivity, mDialog, view);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch for every click, cancel included, so the dialog is gone
        // before any share UI opens.
        mDialog.dismiss();
        switch (v.getId()) {
            case R.id.rl_share_to_wechat:
                // Example: the WeChat row passes SHARE_MEDIA.WEIXIN and channel 1, so the link
                // ends in "&p=1&rid=1".
                share(SHARE_MEDIA.WEIXIN, SHARE_SOURCE_WEIXIN);
                break;
            case R.id.rl_share_to_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_SOURCE_WEIXIN_PYQ);
                break;
            case R.id.rl_share_to_qq:
                share(SHARE_MEDIA.QQ, SHARE_SOURCE_QQ);
                break;
            case R.id.rl_share_to_qzone:
                share(SHARE_MEDIA.QZONE, SHARE_SOURCE_QZONE);
                break;
            case R.id.rl_share_to_weibo:
                share(SHARE_MEDIA.SINA, SHARE_SOURCE_WEIBO);
                break;
            default:
                break;
        }
    }

    /**
     * 交给系统分享面板; 已安装对应客户端时由其打开
     */
    private void share(SHARE_MEDIA platform, int source) {
        // The URL is rebuilt on every share, so it uses whichever user is stored at that moment.
        String url = generateShareUrl(source);
        UMWeb web = new UMWeb(url);
        web.setTitle("快盆");//标题
        web.setThumb(new UMImage(mActivity, R.drawable.app_logo));
        web.setDescription(mShareDescription);//描述
        // Success or failure comes back through shareListener, which shows a toast.
        new ShareAction(mActivity).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
    }

    /**
     * 推荐注册链接: uid=用户id&p=渠道&rid=1
     */
    private String generateShareUrl(int media) {
        // userInfo is dereferenced without a check, so a user must be stored before sharing.
        UserInfo userInfo = LocalConfig.getUserInfo();
        // Example: Weibo with user id 42 gives the HTTP address +
        // "/web/place_order/register.html?uid=42&p=4&rid=1".
        return LocalConfig.getHTTPAddress() + "/web/place_order/register.html?"
                + "uid=" + userInfo.userId + "&p=" + media + "&rid=1";
    }
}
