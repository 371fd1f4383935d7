// Stand-in for the WeChat OpenSDK's IWXAPI (com.tencent.mm.opensdk.openapi). The served SDK
// (com.tencent.mm.opensdk:wechat-sdk-android) fails class verification under Robolectric, so billing
// goes through this plain stand-in (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);

    /** Reads WeChat's answer from the intent that started the app's callback screen; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
