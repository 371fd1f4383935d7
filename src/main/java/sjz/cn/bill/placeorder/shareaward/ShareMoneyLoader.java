/*
 * Sends the two share-income requests that ActivityShareRecord uses through Retrofit. Each method
 * builds a BaseRequestBody whose interface parameter names the server operation, then calls the
 * matching service method. The resulting Observable goes to BaseHttpLoader's subscribe helpers
 * together with the callback and the loading-indicator flag.
 */
package sjz.cn.bill.placeorder.shareaward;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.mywallet.model.ShareMoneyBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseRequestBody;
import sjz.cn.bill.placeorder.network.RetrofitFactory;

public class ShareMoneyLoader extends BaseHttpLoader<ShareMoneyLoader.ShareMoneyService> {
    public interface ShareMoneyService{
        /**
         * Both endpoints post to the same path; the server operation is chosen by the interface
         * field in the body, not by the URL.
         */
        @POST("/sjz_business_api/")
        Observable<ShareMoneyBean> queryAmount(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<ShareMoneyListBean> queryList(@Body RequestBody body);
    }

    public ShareMoneyLoader(Context context, View progressBar) {
        super(context, progressBar);
        RetrofitFactory retrofitFactory = new RetrofitFactory();
        service = retrofitFactory.getInstance().create(ShareMoneyService.class);
    }

    /**
     * Requests up to maxCount records starting at startPos. The result goes through subscribe2
     * with a CallBack2, which also has the onFinished hook that ActivityShareRecord uses.
     */
    public void queryList(int startPos, int maxCount, boolean isNeedLoading, BaseHttpLoader.CallBack2<ShareMoneyListBean> back){
        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.addParams("interface","query_payment_record")
                .addParams("startPos",startPos)
                .addParams("queryBalance",2)
                .addParams("maxCount",maxCount);
        Observable<ShareMoneyListBean> observable = ((ShareMoneyService)service).queryList(baseRequestBody.getBody());

        subscribe2(observable,back,isNeedLoading);
    }
    /**
     * Needs only the interface name in the body; a plain CallBack is enough here.
     */
    public void queryAmount(boolean isNeedLoading,BaseHttpLoader.CallBack<ShareMoneyBean> back){
        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.addParams("interface","query_invited_amount");
        Observable<ShareMoneyBean> observable = ((ShareMoneyLoader.ShareMoneyService)service).queryAmount(baseRequestBody.getBody());

        subscribe(observable,back,isNeedLoading);

    }
}
