/*
 * Runs one payment for an order: it adds the chosen pay type to the JSON request parameters, posts
 * them to the server, and reads the reply. The reply either ends the payment at once (nothing to
 * pay, or an error) or supplies a token that starts an Alipay or WeChat payment. The Alipay result
 * comes back on a worker thread, and the WeChat result arrives as an EventBus event. Both are
 * passed to mHandler, which reduces them to success or failure. onSuccessOperate and
 * onErrorOperate end the EventBus registration made in the constructor, then call the abstract
 * callbacks that subclasses implement.
 */
package sjz.cn.bill.placeorder.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MessageEvent;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;

public abstract class PayUtil {

    /**
     * 支付无结果异常
     */
    public static final int ERROR_PAY = -10000;

    /**
     * mActivity drives both the HTTP task and the Alipay PayTask. mInterfaceParams must be JSON
     * object text, or startPayTask reports ERROR_PAY. mIsPayServer is passed unchanged to
     * TaskHttpPost.
     */
    Activity mActivity;
    IWXAPI iwxapi;
    String mInterfaceParams;
    boolean mIsPayServer = true;

    /**
     * Message codes that tell mHandler which SDK a result came from.
     */
    private final int SDK_ALIPAY_FLAG = 0x100;
    private final int SDK_WXPAY_FLAG = 0x101;

    /**
     * Every call made within this class passes null here.
     */
    abstract public void onSuccessPay(String mOutTradeNo);

    /**
     * resp is either ERROR_PAY or the server's nonzero returnCode.
     */
    abstract public void onErrorPay(int resp);

    /**
     * Receives false just before a WeChat request is sent, and true when its result event arrives.
     */
    abstract public void onIsReceiverWXResp(boolean b);

    public PayUtil(Activity activity, String interfaceParams) {
        this(activity, interfaceParams, true);
    }

    /**
     * Registration is only done here and lasts until onSuccessOperate or onErrorOperate. The
     * isRegistered check avoids registering the same object twice.
     */
    public PayUtil(Activity activity, String interfaceParams, boolean isPayServer) {
        mActivity = activity;
        mInterfaceParams = interfaceParams;
        mIsPayServer = isPayServer;

        // 2 = 沙箱环境
        if (LocalConfig.alipay_payment_environment == 2)
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);

        iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * dealWithPayToken handles type 1 as Alipay and type 2 as WeChat. Any other type ends in
     * ERROR_PAY unless the server answers needPay 0.
     */
    public void startPayTask(int type) {
        server_generate_order(type);
    }

    /**
     * 从服务器端生成订单
     */
    private void server_generate_order(final int type) {
        JSONObject hashMap;
        try {
            // The params are parsed into a new object and payType is added, so "{}" with type 2 is
            // sent as {"payType":2}.
            hashMap = new JSONObject(mInterfaceParams);
            hashMap.put("payType", type);
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorOperate(ERROR_PAY);
            return;
        }
        new TaskHttpPost(mActivity, hashMap.toString(), null, null, new PostCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    // A null activity or a null reply body is reported as ERROR_PAY without
                    // parsing.
                    if (mActivity == null) {
                        onErrorOperate(ERROR_PAY);
                        return;
                    }
                    if (s == null) {
                        onErrorOperate(ERROR_PAY);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or non-integer returnCode throws JSONException, which is caught
                    // below as ERROR_PAY.
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        // needPay 0 completes the payment without any SDK. A reply with no needPay
                        // key is treated as needing payment.
                        if (jsonObject.has("needPay") && jsonObject.getInt("needPay") == 0) {
                            onSuccessOperate(null);
                        } else {
                            dealWithPayToken(type, jsonObject);
                        }
                    } else {
                        onErrorOperate(returnCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onErrorOperate(ERROR_PAY);
                }
            }
        }, mIsPayServer).execute();
    }


    /**
     * 支付宝下单
     */
    public void alipayOperation(final String orderInfo) {
        // payV2 blocks, so it runs on its own thread. Its result map is then handed to mHandler,
        // which runs on the thread that created this object.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_ALIPAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 微信下单
     */
    public void weixinOperation(final JSONObject jsonObj) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq request = new PayReq();
                    // The request is filled only if all seven keys exist. The server's "package"
                    // goes to packageValue and "paySign" to sign.
                    if (jsonObj.has("timeStamp")
                            && jsonObj.has("nonceStr")
                            && jsonObj.has("package")
                            && jsonObj.has("paySign")
                            && jsonObj.has("prepayid")
                            && jsonObj.has("partnerid")
                            && jsonObj.has("appid")) {
                        request.appId = jsonObj.getString("appid");
                        request.partnerId = jsonObj.getString("partnerid");
                        request.prepayId = jsonObj.getString("prepayid");
                        request.nonceStr = jsonObj.getString("nonceStr");
                        request.timeStamp = jsonObj.getString("timeStamp");
                        request.packageValue = jsonObj.getString("package");
                        request.sign = jsonObj.getString("paySign");
                        request.extData = "app data"; // optional
                    }
                    onIsReceiverWXResp(false);
                    iwxapi.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 接受微信微信支付结果
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWeiXinPayResult(MessageEvent event) {
        // 16 = 微信支付结果消息
        if (event.messageType == 16) {
            // event.message is later cast to int, so it must be an Integer, where 0 means paid. It
            // is posted to mHandler with a 200 ms delay instead of being handled here.
            onIsReceiverWXResp(true);
            Message msg = new Message();
            msg.what = SDK_WXPAY_FLAG;
            msg.obj = event.message;
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the
     * constructing thread. Any message other than the two flags leaves isSuccess false and reports
     * ERROR_PAY.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            boolean isSuccess = false;
            switch (msg.what) {
                case SDK_ALIPAY_FLAG: {

                    // resultInfo is read but only resultStatus decides the outcome.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    }

                    break;
                }

                case SDK_WXPAY_FLAG: {
                    // Any nonzero WeChat code becomes ERROR_PAY; the code itself is not passed on.
                    int resp = (int) msg.obj;
                    if (resp == 0) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }

            if (isSuccess) {
                onSuccessOperate(null);
            } else {
                onErrorOperate(ERROR_PAY);
            }
        }
    };


    /**
     * 根据不同的支付方式，处理支付方式
     *
     * @throws JSONException
     */
    private void dealWithPayToken(int type, JSONObject jsonObject) throws JSONException {
        // The token must match the type: Alipay needs a string alipayToken, and WeChat needs a
        // wechatToken object. A mismatch or a missing token gives ERROR_PAY.
        if (type == 1 && jsonObject.has("alipayToken")) {
            alipayOperation(jsonObject.getString("alipayToken"));
        } else if (type == 2 && jsonObject.has("wechatToken")) {
            weixinOperation(jsonObject.getJSONObject("wechatToken"));
        } else {
            onErrorOperate(ERROR_PAY);
        }
    }

    /**
     * 成功支付时释放一些资源
     */
    public void onSuccessOperate(String tradeNo) {
        // Unregistering happens before the callback. The constructor is the only place that
        // registers, so after this the instance no longer receives WeChat results.
        if (EventBus.getDefault().isRegistered(PayUtil.this)) {
            EventBus.getDefault().unregister(PayUtil.this);
        }

        onSuccessPay(tradeNo);
    }

    /**
     * 支付错误时释放一些资源
     */
    public void onErrorOperate(int resp) {
        // Same teardown as onSuccessOperate, followed by the error callback with the given code.
        if (EventBus.getDefault().isRegistered(PayUtil.this)) {
            EventBus.getDefault().unregister(PayUtil.this);
        }

        onErrorPay(resp);
    }
}
