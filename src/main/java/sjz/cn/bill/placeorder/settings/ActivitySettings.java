/*
 * onCreate shows the installed version from Utils.get_local_version. onBack finishes, the five
 * onClick handlers that navigate each start one screen, and onClickLogout asks for confirmation in
 * a two-button DialogUtils dialog, calling Utils.goto_login only from the right button.
 */
package sjz.cn.bill.placeorder.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.personal_center.ActivityPersonalCenter;
import sjz.cn.bill.placeorder.security.ActivitySecurity;

/**
 * 我的: the settings hub opened from the drawer. It links the personal information, account
 * security, messages, feedback and about screens, and logs the user out.
 */
public class ActivitySettings extends BaseActivity {

    TextView mtvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mtvVersion = (TextView) findViewById(R.id.tv_version);
        mtvVersion.setText(Utils.get_local_version(getApplicationContext()));
    }

    public void onBack(View view) {
        finish();
    }

    //个人信息
    public void onClickPersonalInfo(View view) {
        startActivity(new Intent(mBaseContext, ActivityPersonalCenter.class));
    }

    //账户与安全
    public void onClickSecurity(View view) {
        startActivity(new Intent(mBaseContext, ActivitySecurity.class));
    }

    //消息通知
    public void onClickMessage(View view) {
        // ActivityMessage, ActivityFeedback and ActivityAboutus belong to this settings package,
        // since no import names them.
        startActivity(new Intent(mBaseContext, ActivityMessage.class));
    }

    //意见反馈
    public void onClickFeedback(View view) {
        startActivity(new Intent(mBaseContext, ActivityFeedback.class));
    }

    //关于我们
    public void onClickAboutUs(View view) {
        startActivity(new Intent(mBaseContext, ActivityAboutus.class));
    }

    //退出登录
    public void onClickLogout(View view) {
        // The left callback is empty, so choosing 取消 leaves the user logged in.
        new DialogUtils(mBaseContext, 2).setDialogParams(true, false)
                .setHint("确定退出当前账号？")
                .setBtnLeftText("取消").setBtnRightText("退出")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        // Logout is left entirely to Utils.goto_login; this activity does not
                        // finish itself here.
                        Utils.goto_login(mBaseContext);
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).show();
    }
}
