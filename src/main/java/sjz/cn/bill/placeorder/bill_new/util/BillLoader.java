/*
 * Groups bill-related server calls behind one loader. Each public method builds a request body
 * whose "interface" parameter names the operation. It then hands the matching Observable from
 * BillService, plus the caller's callback, to the base class's subscribe or subscribe2. Every
 * BillService method posts to the same path, so the server tells operations apart only by the
 * body. The service proxy is created in the constructor, and every query method reads it from
 * there.
 */
package sjz.cn.bill.placeorder.bill_new.util;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.bill_new.model.BillLogisticsList;
import sjz.cn.bill.placeorder.bill_new.model.CancelReasonType;
import sjz.cn.bill.placeorder.bill_new.model.CourierPathBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseRequestBody;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.RetrofitFactory;

public class BillLoader extends BaseHttpLoader<BillLoader.BillService> {

    public BillLoader(Context context, View progressView) {
        super(context, progressView);
        // service must be assigned here, because the query methods use it without any check.
        service = new RetrofitFactory().getInstance().create(BillService.class);
    }

    /**
     * 搬点收件
     * */
    public void querySigned(int userBillId, CallBack<BaseResponse> callBack){
        RequestBody requestBody = new BaseRequestBody().addParams("interface", "sign_bill")
                .addParams("userBillId", userBillId)
                .getBody();
        // The third argument to subscribe is true here, as in every other call except queryPath.
        subscribe(service.querySigned(requestBody), callBack, true);
    }

    /**
     * 查询包裹位置
     * */
    public void queryPath(int userBillId, int startPos, int maxCount, CallBack<CourierPathBean> callBack){
        RequestBody requestBody = new BaseRequestBody().addParams("interface", "query_bill_path")
                .addParams("userBillId", userBillId)
                .addParams("startPos", startPos)
                .addParams("maxCount", maxCount)
                .getBody();
        // queryPath is the only call that passes false as the last argument to subscribe. startPos
        // and maxCount are forwarded exactly as given.
        subscribe(service.queryPath(requestBody), callBack, false);
    }

    /**
     * 取消订单原因
     * */
    public void queryCancelTypes(int platformType, CallBack<CancelReasonType> callBack){
        RequestBody requestBody = new BaseRequestBody().addParams("interface", "query_cancel_types")
                .addParams("platformType", platformType)
                .getBody();
        subscribe(service.queryCancelTypes(requestBody), callBack, true);
    }

    /**
     * The trace query and cancelBill go through subscribe2 and CallBack2 rather than subscribe and
     * CallBack.
     */
    public void queryBillTrace(int userBillId, CallBack2<BillLogisticsList> callBack){
        RequestBody requestBody = new BaseRequestBody().addParams("interface", "query_bill_trace")
                .addParams("userBillId", userBillId)
                .getBody();
        subscribe2(service.queryBillTrace(requestBody), callBack, true);
    }

    public void cancelBill(String content, int billBox, int cancelType ,String reason ,CallBack2<BaseResponse> callBack){
        // The operation name comes from the caller, so this one method serves whichever cancel
        // interface the caller names. billBox is sent under the key userBillId.
        RequestBody requestBody = new BaseRequestBody().addParams("interface", content)
                .addParams("cancelTypeId", cancelType)
                .addParams("userBillId", billBox)
                .addParams("cancelDescription", reason)
                .getBody();
        subscribe2(service.cancelBill(requestBody), callBack, true);
    }

    /**
     * All five methods share one POST path and differ only in the response type they deserialize
     * into.
     */
    public interface BillService{

        @POST("/sjz_business_api/")
        Observable<BaseResponse> querySigned(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<CourierPathBean> queryPath(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<CancelReasonType> queryCancelTypes(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BillLogisticsList> queryBillTrace(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BaseResponse> cancelBill(@Body RequestBody body);

    }

}
