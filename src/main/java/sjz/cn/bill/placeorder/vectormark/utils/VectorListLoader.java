/*
 * Loads one page of marks for a list. queryList fills a BaseRequestBody that names the
 * query_vcode_mark operation with its paging and search values, then passes the posted Observable
 * and the callback to the inherited subscribe.
 */
package sjz.cn.bill.placeorder.vectormark.utils;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.baseclass.basemodel.BaseMvvmLoader;
import sjz.cn.bill.placeorder.network.BaseRequestBody;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorListBean;

public class VectorListLoader extends BaseMvvmLoader<VectorListLoader.VectorService> {

    /**
     * startPos is the offset of the first entry, maxCount caps the page size and searchKey
     * filters; all three go into the body as given.
     */
    public void queryList(String searchKey,int startPos, int maxCount,CallBack<VectorListBean> callBack) {
        BaseRequestBody body = new BaseRequestBody();
        body.addParams("interface","query_vcode_mark")
                .addParams("startPos",startPos)
                .addParams("searchKey",searchKey)
                .addParams("maxCount",maxCount);
        subscribe(mService.queryList(body.getBody()),callBack);
    }


    interface VectorService{

        @POST("/sjz_business_api/")
        Observable<VectorListBean> queryList(@Body okhttp3.RequestBody body);

        @POST("/sjz_business_api/")
        Observable<VectorBean> queryDetail(@Body okhttp3.RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BaseResponse> updateVector(@Body RequestBody body);

    }

}
