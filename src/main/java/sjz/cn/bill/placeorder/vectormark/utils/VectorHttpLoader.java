/*
 * Builds request bodies for listing, reading, updating and adding marks. Each request goes out
 * through a Retrofit service whose three methods all post to the same path. Each public method
 * fills a BaseRequestBody whose "interface" parameter names the server operation, then converts it
 * with getBody. It passes the resulting Observable and the caller's callback to the inherited
 * subscribe, so results arrive only through that callback.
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

public class VectorHttpLoader extends BaseMvvmLoader<VectorHttpLoader.VectorService> {

    /**
     * Requests one page of marks starting at offset startPos with at most maxCount entries,
     * filtered by searchKey.
     */
    public void queryList(String searchKey, int startPos, int maxCount, boolean closeFirst, CallBack<VectorListBean> callBack) {
        BaseRequestBody body = new BaseRequestBody();
        body.addParams("interface","query_vcode_mark")
                .addParams("startPos",startPos)
                .addParams("searchKey",searchKey)
                .addParams("maxCount",maxCount);
        subscribe(mService.queryList(body.getBody()),callBack);
    }


    /**
     * Uses the same operation name as queryList but sends only markId, and parses the reply as a
     * single VectorBean.
     */
    public void queryDetail(int markId, CallBack<VectorBean> callBack) {
        BaseRequestBody body = new BaseRequestBody();
        body.addParams("interface","query_vcode_mark")
                .addParams("markId",markId);
        subscribe(mService.queryDetail(body.getBody()),callBack);
    }

    /**
     * Sends markId together with the bean's scan code, isPublic, setTop, name, files and
     * description under update_vcode_mark.
     */
    public void updateVector(VectorBean vector, CallBack callBack) {
        BaseRequestBody body = new BaseRequestBody();
        body.addParams("interface","update_vcode_mark")
                .addParams("markId",vector.getMarkId())
                .addParams("codeFromScanning",vector.getCodeFromScanning())
                .addParams("isPublic",vector.getIsPublic())
                .addParams("setTop",vector.getSetTop())
                .addParams("name",vector.getName())
                .addParams("files",vector.getFiles())
                .addParams("description",vector.getDescription());
        subscribe(mService.updateVector(body.getBody()),callBack);
    }

    /**
     * Builds the same body as updateVector minus markId and setTop, under add_vcode_mark.
     */
    public void addVector(VectorBean vector, CallBack<BaseResponse> callBack) {
        BaseRequestBody body = new BaseRequestBody();
        body.addParams("interface","add_vcode_mark")
                .addParams("codeFromScanning",vector.getCodeFromScanning())
                .addParams("isPublic",vector.getIsPublic())
                .addParams("name",vector.getName())
                .addParams("files",vector.getFiles())
                .addParams("description",vector.getDescription());
        // Goes through the updateVector service method because that method only posts to the
        // shared path and yields a BaseResponse; the interface parameter already selects the add
        // operation.
        subscribe(mService.updateVector(body.getBody()),callBack);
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
