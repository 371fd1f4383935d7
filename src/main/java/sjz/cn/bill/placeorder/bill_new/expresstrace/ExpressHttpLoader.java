/*
 * Sends the express-trace query to the business API as a POST. It builds a request body naming the
 * backend operation and the express code, then passes the resulting Observable to the base
 * loader's subscribe, which reports the parsed ExpressBean through the callback. Service is the
 * Retrofit declaration that mService calls.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.baseclass.basemodel.BaseMvvmLoader;
import sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressBean;
import sjz.cn.bill.placeorder.network.BaseRequestBody;

public class ExpressHttpLoader extends BaseMvvmLoader<ExpressHttpLoader.Service> {

    public void queryExpressTrace(String expressCode, CallBack<ExpressBean> callBack) {
        BaseRequestBody body = new BaseRequestBody();
        // Every call goes to the same path, so the "interface" parameter is what selects the
        // backend operation.
        body.addParams("interface","query_express_logistics")
                .addParams("expressCode",expressCode);
        Observable<ExpressBean> listObservable = mService.queryExpressTrace(body.getBody());

        subscribe(listObservable, callBack);
    }


    /**
     * 网络请求接口类
     */
    public interface Service {
        @POST("/sjz_business_api/")
        Observable<ExpressBean> queryExpressTrace(@Body RequestBody body);
    }
}
