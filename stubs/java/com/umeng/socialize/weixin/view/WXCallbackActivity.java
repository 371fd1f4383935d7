// Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize.weixin.view), the screen WeChat
// calls back after a share or sign-in. Shares go through Android's share sheet here, so WeChat never
// returns anything to hand on: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
