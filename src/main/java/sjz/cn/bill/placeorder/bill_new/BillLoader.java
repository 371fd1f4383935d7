/*
 * Sends bill requests through Retrofit and hands the parsed replies to the caller's CallBack
 * through the inherited subscribe. The constructor creates the BillService proxy. Each public
 * method builds a BaseRequestBody whose "interface" parameter picks the server action, then passes
 * the matching service call to subscribe.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.bill_new.model.CourierLocationBean;
import sjz.cn.bill.placeorder.bill_new.model.CourierPathBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseRequestBody;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.RetrofitFactory;

public class BillLoader extends BaseHttpLoader<BillLoader.BillService>{

    public BillLoader(Context context, View view){
        super(context, view);
        new RetrofitFactory();
        service = RetrofitFactory.getInstance().create(BillService.class);
    }

    //查询快递员实时坐标
    public void queryCourierLocation(int courierId, CallBack<CourierLocationBean> callBack) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "query_courier_latest_location")
                .addParams("courierId", courierId);
        subscribe(service.queryCourierLocation(requestBody.getBody()), callBack, false);
    }

    //签收
    public void querySigned(int billId, CallBack<BaseResponse> callBack) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "sign_bill_user")
                .addParams("billId", billId);
        // Only signing passes true as subscribe's last argument; the two queries pass false.
        subscribe(service.querySigned(requestBody.getBody()), callBack, true);
    }


    //查询运单轨迹
    public void queryPath(int billId, CallBack<CourierPathBean> callBack) {
        BaseRequestBody requestBody = new BaseRequestBody()
                .addParams("interface", "query_bill_path")
                .addParams("billId", billId);
        subscribe(service.queryPath(requestBody.getBody()), callBack, false);
    }

    /**
     * All three calls post to the same path, so the server tells them apart only by the
     * "interface" value in the body. The declared return type decides which bean each reply
     * becomes.
     */
    public interface BillService{
        @POST("/sjz_business_api/")
        Observable<CourierLocationBean> queryCourierLocation(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BaseResponse> querySigned(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<CourierPathBean> queryPath(@Body RequestBody body);
    }
}
