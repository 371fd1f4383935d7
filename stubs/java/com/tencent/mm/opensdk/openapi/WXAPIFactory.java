// Stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk.openapi), billing. Plain
// stand-in: it finds out from the package manager whether the WeChat client is installed, but has no
// link to it, so registration is not delivered (answers false) and no payment is ever made: a pay
// request is answered as WeChat answers one, by starting the app's PACKAGE.wxapi.WXPayEntryActivity,
// always with "user cancelled".
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "wechat_resp_type";
    private static final String EXTRA_ERR_CODE = "wechat_resp_err_code";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(PayReq req) {
                String app = context.getPackageName();
                final Intent answer = new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(answer);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, 0)));
                return true;
            }
        };
    }
}
