// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), billing. The served SDK
// (com.alipay.sdk:alipaysdk-android) pays through the Alipay app or Alipay's web pages, which this
// build may not reach, so this plain stand-in never pays: every order ends as cancelled by the user
// (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String RESULT_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
