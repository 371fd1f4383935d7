/*
 * Broadcast receiver that reacts to every broadcast it gets by creating a WeChat API handle for
 * the context and registering the app ID with it.
 */
package sjz.cn.bill.placeorder.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        // 将该app注册到微信
        IWXAPI wxapi;
        String WX_APP_ID = "YOUR_WX_APP_ID";
        wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(WX_APP_ID);
    }
}
