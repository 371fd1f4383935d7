/*
 * Builds and sends personal-center requests. Each public method puts an "interface" name and its
 * parameters into a BaseRequestBody and passes the body to the Retrofit service. It then hands the
 * resulting Observable to the base class's subscribe or subscribe2, which delivers the parsed bean
 * to the callback. Most calls share one POST path and differ only in the "interface" value; the
 * user lookup and user-code query use other paths. The service is created in the constructor, so
 * any method can be called right after construction.
 */
package sjz.cn.bill.placeorder.personal_center.utils;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.network.BaseRequestBody;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.RetrofitFactory;
import sjz.cn.bill.placeorder.personal_center.model.PermissionBean;
import sjz.cn.bill.placeorder.personal_center.model.PermissionListBean;
import sjz.cn.bill.placeorder.personal_center.model.ScanUserBean;
import sjz.cn.bill.placeorder.personal_center.model.UserCode;

public class PcenterLoader extends BaseHttpLoader<PcenterLoader.PcenterService> {


    public PcenterLoader(Context context, View rootView) {
        super(context, rootView);
        // Retrofit builds the implementation of the annotated interface below and stores it in the
        // base class's service field.
        service = new RetrofitFactory().getInstance().create(PcenterService.class);
    }

    /**
     * Each method posts the prepared RequestBody, and its return type sets the bean the JSON reply
     * is parsed into. Several methods share the same path, so the server tells them apart only by
     * the "interface" parameter in the body.
     */
    interface PcenterService {


        /**
         * 编辑权限列表
         */
        @POST("/sjz_business_api/")
        Observable<PermissionListBean> queryList(@Body RequestBody p);

        /**
         * 编辑权限类型，查询所有
         */
        @POST("/sjz_business_api/")
        Observable<BaseListResponse<PermissionBean>> queryPermissionAll(@Body RequestBody p);


        /**
         * 编辑权限，删除权限
         */
        @POST("/sjz_business_api/")
        Observable<BaseResponse> queryDel(@Body RequestBody p);


        /**
         * 新增用户
         */
        @POST("/sjz_business_api/")
        Observable<BaseResponse> addUser(@Body RequestBody p);


        /**
         * 根据手机号查询用户信息
         */
        @POST("/sjz_user_api/")
        Observable<ScanUserBean> queryUser(@Body RequestBody p);


        /**
         * 查询用户编码
         */
        @POST("/sjz_authorization_api/")
        Observable<UserCode> queryUserCode(@Body RequestBody p);


        /**
         * 修改用户信息
         */
        @POST("/sjz_business_api/")
        Observable<BaseResponse> modityUserInfo(@Body RequestBody p);

        /**
         * 实名认证
         */
        @POST("/sjz_business_api/")
        Observable<BaseResponse> confirmRealname(@Body RequestBody p);


    }


    /**
     * startPost and maxCount are sent unchanged as paging fields. With 0 and 10, for example, the
     * body carries interface=query_user_authed_action, startPost=0 and maxCount=10. The show flag
     * goes to subscribe2, which reports through a CallBack2.
     */
    public void queryList(int startPost, int maxCount, boolean show, final BaseHttpLoader.CallBack2<PermissionListBean> callBack) {
        Observable<PermissionListBean> observable = service.queryList(
                new BaseRequestBody()
                        .addParams("interface", "query_user_authed_action")
                        .addParams("startPost", startPost)
                        .addParams("maxCount", maxCount)
                        .getBody());
        subscribe2(observable, callBack, show);
    }


    /**
     * Sends only the interface name and gets back the full list of permission types as
     * PermissionBean items.
     */
    public void queryPermissionAll(final BaseHttpLoader.CallBack<BaseListResponse<PermissionBean>> callBack) {
        Observable<BaseListResponse<PermissionBean>> observable = service.queryPermissionAll(
                new BaseRequestBody().addParams("interface", "query_authed_action")
                        .getBody());
        subscribe(observable, callBack);
    }


    /**
     * Sends update_user_authed_action with the record's authedHistoryId and whatever enabled value
     * the caller passes, so this one call can set any enabled state.
     */
    public void queryDel(int authedHistoryId, int enabled, final BaseHttpLoader.CallBack<BaseResponse> callBack) {
        Observable<BaseResponse> observable = service.queryDel(
                new BaseRequestBody().addParams("interface", "update_user_authed_action")
                        .addParams("authedHistoryId", authedHistoryId)
                        .addParams("enabled", enabled)
                        .getBody());
        subscribe(observable, callBack);
    }


    /**
     * userId is sent as authedUserId, and permission is sent as actionId, the same id field that
     * PermissionBean carries.
     */
    public void addUser(int userId, int permission, final BaseHttpLoader.CallBack<BaseResponse> callBack) {
        Observable<BaseResponse> observable = service.addUser(
                new BaseRequestBody().addParams("interface", "add_user_authed_action")
                        .addParams("authedUserId", userId)
                        .addParams("actionId", permission)
                        .getBody());
        subscribe(observable, callBack);
    }


    /**
     * Goes to the user API path with queryRoleId fixed at 1, and the reply is parsed as
     * ScanUserBean.
     */
    public void queryUser(String phone, final BaseHttpLoader.CallBack<ScanUserBean> callBack) {
        Observable<ScanUserBean> observable = service.queryUser(
                new BaseRequestBody().addParams("interface", "query_user_info")
                        .addParams("queryPhoneNumber", phone)
                        .addParams("queryRoleId", 1)
                        .getBody());
        subscribe(observable, callBack);
    }


    /**
     * Goes to the authorization path and sends maxCount with the request; the reply is a UserCode.
     */
    public void queryQrCode(int maxCount, final BaseHttpLoader.CallBack<UserCode> callBack) {
        Observable<UserCode> observable = service.queryUserCode(
                new BaseRequestBody()
                        .addParams("interface", "query_user_code")
                        .addParams("maxCount", maxCount)
                        .getBody());
        subscribe(observable, callBack);
    }


    /**
     * Updates a single field: key becomes the parameter name and value its value. The avatar
     * popup, for example, calls it with key "headerImageURL" and the uploaded URL.
     */
    public void modifyUserInfo(String key, Object value, final BaseHttpLoader.CallBack<BaseResponse> callBack) {
        Observable<BaseResponse> observable = service.modityUserInfo(
                new BaseRequestBody().addParams("interface", "modify_user_info")
                        .addParams(key, value)
                        .getBody());
        subscribe(observable, callBack);
    }


    /**
     * 实名认证
     */
    public void confirmRealname(String trueName, String idNumber, String idFaceImageURL,
                                String idBackImageURL, String idFaceWithUserImageURL,
                                final BaseHttpLoader.CallBack2<BaseResponse> callBack) {
        // All five identity fields go out in one request, and the three image arguments are sent
        // as plain strings.
        Observable<BaseResponse> observable = service.confirmRealname(new BaseRequestBody()
                .addParams("interface", "confirmed_real_name")
                .addParams("trueName", trueName)
                .addParams("idNumber", idNumber)
                .addParams("idFaceImageURL", idFaceImageURL)
                .addParams("idBackImageURL", idBackImageURL)
                .addParams("idFaceWithUserImageURL", idFaceWithUserImageURL)
                .getBody());
        // Unlike queryList, the flag passed to subscribe2 here is always false.
        subscribe2(observable, callBack, false);
    }
}
