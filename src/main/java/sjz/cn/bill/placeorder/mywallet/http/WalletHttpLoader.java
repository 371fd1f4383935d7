/*
 * Wraps each wallet request to the backend. Every public method builds a BaseRequestBody whose
 * "interface" parameter names the operation, adds that operation's fields, and passes the body to
 * the matching WalletInterface method. The resulting Observable goes to the inherited subscribe or
 * subscribe2, so the base class handles threading, the progress view, the single 555 retry and
 * routing to the callback. Requests differ only in their body, and the service field must be set
 * in the constructor before any query method is called.
 */
package sjz.cn.bill.placeorder.mywallet.http;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.mywallet.model.DealDetailBean;
import sjz.cn.bill.placeorder.mywallet.model.MyWallet;
import sjz.cn.bill.placeorder.mywallet.model.ShareMoneyBean;
import sjz.cn.bill.placeorder.mywallet.model.WithdrawAmount;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.network.BaseRequestBody;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.RetrofitFactory;

public class WalletHttpLoader extends BaseHttpLoader<WalletHttpLoader.WalletInterface>{
    public WalletHttpLoader(Context context, View progressView) {
        super(context, progressView);
        new RetrofitFactory();
        // Assigns the inherited service field, which the context/view base constructor leaves
        // unset; every query method below depends on this line.
        service = RetrofitFactory.getInstance().create(WalletInterface.class);
    }

    public void queryWallet(CallBack<MyWallet> callBack) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "query_wallet");
        // Goes through the older CallBack path, which has no onFinished hook, and keeps the
        // progress view hidden.
        subscribe(service.queryWallet(requestBody.getBody()), callBack, false);
    }

    public void bindAliAccount(String account, CallBack2<BaseResponse> callBack2) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "binding_alipay_account")
                .addParams("alipayAccount", account);
        // The last argument true shows the progress view while binding; the outcome arrives only
        // as the BaseResponse returnCode and errInfo.
        subscribe2(service.bindAccount(requestBody.getBody()), callBack2,true);
    }

    /**
     * The withDrawType value is sent unchanged. The WithdrawAmount reply carries the bound
     * accounts as its list, together with availableAmount and poundage.
     */
    public void queryBindingAccount(int withDrawType, CallBack2<WithdrawAmount> callBack2) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "query_binding_account")
                .addParams("withDrawType",withDrawType);
        subscribe2(service.queryBindingAccount(requestBody.getBody()), callBack2,true);
    }

    public void setDefaultAccount(int accountId, CallBack2<BaseResponse> callBack2) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "set_default_binding_account")
                .addParams("withDrawAccountId",accountId);
        // Runs without the progress view; onFinished still fires through subscribe2 once the
        // request ends.
        subscribe2(service.setDefaultAccount(requestBody.getBody()), callBack2,false);
    }

    public void deleteDefaultAccount(int accountId, CallBack2<BaseResponse> callBack2) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "delete_binding_account")
                .addParams("withDrawAccountId",accountId);
        // Uses the delete_binding_account operation with the same id field as setDefaultAccount,
        // also without the progress view.
        subscribe2(service.deleteDefaultAccount(requestBody.getBody()),callBack2,false);
    }

    public void queryShareMoney(CallBack2<ShareMoneyBean> callBack2) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface","query_invited_amount");
        subscribe2(service.queryShareMoney(requestBody.getBody()), callBack2,true);
    }

    /**
     * pageNo is sent unchanged as startPos and pageSize as maxCount. The caller chooses whether
     * the progress view is shown, and startTime and endTime are passed through as given.
     */
    public void queryPaymentRecord(int balance, int pageNo, int pageSize, String startTime, String endTime
            , boolean isShowProgress, CallBack2<BaseListResponse<DealDetailBean>> callBack) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface","query_payment_record")
                .addParams("queryBalance",balance)
                .addParams("startPos",pageNo)
                .addParams("maxCount",pageSize)
                .addParams("startTime",startTime)
                .addParams("endTime",endTime);
        subscribe2(service.queryPaymentRecord(requestBody.getBody()), callBack,isShowProgress);
    }

    /**
     * Uses the same operation and service method as queryPaymentRecord, but sends no time range
     * and never shows progress.
     */
    public void queryBalanceDetail(int balance, int pageNo, int pageSize
            , CallBack2<BaseListResponse<DealDetailBean>> callBack) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface","query_payment_record")
                .addParams("queryBalance",balance)
                .addParams("startPos",pageNo)
                .addParams("maxCount",pageSize);
        subscribe2(service.queryPaymentRecord(requestBody.getBody()), callBack,false);
    }

    /**
     * startDate and endDate are sent under the keys startTime and endTime; the reply's list holds
     * strings.
     */
    public void queryPaymentTotalAmount(String startDate, String endDate
            , CallBack2<BaseListResponse<String>> callBack) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface","query_payment_total_amount")
                .addParams("startTime",startDate)
                .addParams("endTime",endDate);
        subscribe2(service.queryPaymentTotalAmount(requestBody.getBody()), callBack,false);
    }

    /**
     * Retrofit declarations: each method POSTs the given body to the shared API path, and its
     * declared return type is the model the response is converted into.
     */
    public interface WalletInterface {
        @POST("/sjz_business_api/")
        Observable<MyWallet> queryWallet(@Body RequestBody requestBody);
        @POST("/sjz_business_api")
        Observable<BaseResponse> bindAccount(@Body RequestBody body);
        @POST("/sjz_business_api")
        Observable<WithdrawAmount> queryBindingAccount(@Body RequestBody body);
        @POST("/sjz_business_api")
        Observable<BaseResponse> setDefaultAccount(@Body RequestBody body);
        @POST("/sjz_business_api")
        Observable<BaseResponse> deleteDefaultAccount(@Body RequestBody body);
        @POST("/sjz_business_api")
        Observable<ShareMoneyBean> queryShareMoney(@Body RequestBody body);
        @POST("/sjz_business_api")
        Observable<BaseListResponse<DealDetailBean>> queryPaymentRecord(@Body RequestBody body);
        @POST("/sjz_business_api")
        Observable<BaseListResponse<String>> queryPaymentTotalAmount(@Body RequestBody body);
    }
}
