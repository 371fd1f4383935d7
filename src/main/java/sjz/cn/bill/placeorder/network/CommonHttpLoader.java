/*
 * Wraps one Retrofit service for business calls, file uploads and a config-file download, each
 * exposed as a method that builds a request and hands the resulting Observable to a callback. Most
 * business calls post a form built by BaseRequestBody, whose "interface" parameter picks the
 * server operation at the shared endpoint, and then go through the inherited subscribe or
 * subscribe2. Uploads first build a JSON-prefixed byte body inside an Observable, then flatMap it
 * into the upload call. The download and privacy-version methods instead subscribe on the IO
 * scheduler themselves and drive the callback directly.
 */
package sjz.cn.bill.placeorder.network;

import android.content.Context;
import android.util.Log;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.placeorder.model.NodePointBean;
import sjz.cn.bill.placeorder.security.model.LoginOffDealBean;
import sjz.cn.bill.placeorder.security.model.LogoFailReason;

public class CommonHttpLoader extends BaseHttpLoader<CommonHttpLoader.CommonService> {
    public CommonHttpLoader(Context context, View view) {
        super(context, view);
        new RetrofitFactory();
        // The service comes from the singleton, so every loader shares one OkHttpClient and its
        // request-rewriting interceptor.
        service = RetrofitFactory.getInstance().create(CommonService.class);
    }

    interface CommonService {
        @POST("/sjz_business_api/")
        Observable<BaseResponse> activeRole(@Body RequestBody body);

        /**
         * json_length tells the server how many leading bytes of the body are JSON. Setting
         * is_file to "1" makes the RetrofitFactory interceptor pass the request through unchanged.
         */
        @POST
        Observable<UpLoadImageResponse> upLoadImage(@Url String fileUrl,
                                                    @Body RequestBody requestBody,
                                                    @Header("json_length") String jsonLength,
                                                    @Header("file_ext") String fileExt,
                                                    @Header("is_file") String is_file);

        @POST("/sjz_business_api/")
        Observable<LogoFailReason> userLogoff(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<LoginOffDealBean> queryLoginOffDeal(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BaseResponse> checkIdCardNo(@Body RequestBody body);

        @GET("/web/place_order/privacy_version.conf")
        Observable<ResponseBody> getPrivacyV();

        @POST("/sjz_business_api/")
        Observable<BillInfo> queryBillDetailUser(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BaseListResponse<NodePointBean>>
        queryAroundNodalPoints(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BaseResponse> ensureShareBox(@Body RequestBody body);

        @GET("/web/place_order/privacy_version.conf")
        Observable<ResponseBody> downLoadFile();
    }

    /**
     * Fetches the remote config file, writes it to Utils.CACHE_FOLDER plus frontImagePath, and
     * reports the outcome through callBack with a null argument. There is no observeOn, so the
     * file writing and the callbacks run on an IO scheduler thread.
     */
    public void downLoadFile(String frontImagePath, final CallBack callBack) {
        Observable<ResponseBody> observable = service.downLoadFile();
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    // onNext catches its own errors, so this flag is how onComplete learns that
                    // writing or closing failed.
                    private boolean saveFailed;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            long totalLength = responseBody.contentLength();//文件总长度
                            InputStream inputStream = responseBody.byteStream();//读取流
                            File file = new File(Utils.CACHE_FOLDER + frontImagePath);//写入文件
                            fileOutputStream = new FileOutputStream(file);
                            byte[] bytes = new byte[1024];
                            int len = 0;
                            while ((len = inputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, len);
                                // Progress is based on the bytes written so far, so 1024 of 2048
                                // gives 50. A zero total makes this division throw, and the catch
                                // then marks the save as failed.
                                int progress = (int) (100 * file.length() / totalLength);//计算进度
                                Log.d("testDownLoad", "下载进度" + progress);
                            }
                            Log.d("testDownLoad", "下载");
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveFailed = true;
                        } finally {
                            // Closing both streams in finally releases the connection and the file
                            // even when the copy fails partway.
                            responseBody.close();
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    saveFailed = true;
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP errors arrive here, and onComplete is then not called,
                        // so the callback fires once.
                        callBack.onFailed(null);
                    }

                    @Override
                    public void onComplete() {
                        if (saveFailed) {
                            callBack.onFailed(null);
                            return;
                        }
                        callBack.onSuccess(null);
                        Log.d("testDownLoad", "onComplete: 下载完成");
                    }
                });
    }

    /**
     * Sends the file at filePath to the file server, prefixed with the JSON built from jsonData. A
     * null path, a missing file, or a file of 15728640 bytes (15 × 1024 × 1024) or more completes
     * the Observable without a value, so no request is made. The final true is the same flag that
     * queryBillDetail passes as showProgress.
     */
    public void upLoadFile(String jsonData, String filePath, CallBack2<UpLoadImageResponse> successCB) {
        subscribe2(
                Observable.create(new ObservableOnSubscribe<FileRequestBody>() {
                    @Override
                    public void subscribe(ObservableEmitter<FileRequestBody> emitter) throws Exception {
                        if (filePath == null) {
                            emitter.onComplete();
                            return;
                        }
                        File file = new File(filePath);
                        if (!file.exists()) {
                            emitter.onComplete();
                            return;
                        }
                        // files of 15 MB or more are not uploaded
                        if (file.length() >= 15728640L) {
                            emitter.onComplete();
                            return;
                        }
                        // index > 0 skips a name that starts with the dot. A dot inside a
                        // directory name leaves text that contains a separator, so "/a.b/photo"
                        // yields "" while "/sdcard/x.jpg" yields "jpg".
                        int index = filePath.lastIndexOf('.');
                        String fileExt = "";
                        if (index > 0) {
                            fileExt = filePath.substring(index + 1);
                            if (fileExt.contains("/") || fileExt.contains("\\")) {
                                fileExt = "";
                            }
                        }
                        String json_data = Utils.newJson(jsonData);
                        // With no JSON, the body is just the file and json_length becomes "0".
                        if (json_data == null) {
                            json_data = "";
                        }
                        byte[] json_bytes = json_data.getBytes();
                        byte[] dst_bytes = Utils.getFileToByte(file);
                        // The body is the JSON bytes followed by the file bytes. The JSON byte
                        // count goes into the fileLength field and from there into the json_length
                        // header.
                        dst_bytes = Utils.mergeByteArr(json_bytes, dst_bytes);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), dst_bytes);
                        emitter.onNext(new FileRequestBody(requestBody, fileExt, Long.toString(json_bytes.length)));
                        emitter.onComplete();
                    }
                })
                        .flatMap(new Function<FileRequestBody, Observable<UpLoadImageResponse>>() {
                                     @Override
                                     public Observable<UpLoadImageResponse> apply(FileRequestBody fileRequestBody) throws Exception {
                                         // The file server address is read on each upload when the
                                         // chain runs, not fixed in the Retrofit base URL.
                                         String url = LocalConfig.getApiFileServerAddress();
                                         return service.upLoadImage(url, fileRequestBody.requestBody,
                                                 fileRequestBody.fileLength, fileRequestBody.fileExt, "1");
                                     }
                                 }
                        )
                , successCB, true);
    }

    /**
     * Performs the same upload as upLoadFile for bytes already in memory, with a JSON prefix built
     * from null. ext is sent as given, without the separator filtering that path-based uploads
     * get.
     */
    public void upLoadFileBytes(byte[] fileBytes, String ext, CallBack2<UpLoadImageResponse> successCB) {
        subscribe2(Observable.create(new ObservableOnSubscribe<FileRequestBody>() {
            @Override
            public void subscribe(ObservableEmitter<FileRequestBody> emitter) throws Exception {
                String json_data = Utils.newJson(null);
                if (json_data == null) {
                    json_data = "";
                }
                byte[] dst_bytes = Utils.mergeByteArr(json_data.getBytes(), fileBytes);
                RequestBody requestBody = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), dst_bytes);
                emitter.onNext(new FileRequestBody(requestBody, ext, Long.toString(json_data.length())));
                emitter.onComplete();
            }
        })
                .flatMap(new Function<FileRequestBody, Observable<UpLoadImageResponse>>() {
                             @Override
                             public Observable<UpLoadImageResponse> apply(FileRequestBody fileRequestBody) throws Exception {
                                 String url = LocalConfig.getApiFileServerAddress();
                                 return service.upLoadImage(url, fileRequestBody.requestBody,
                                         fileRequestBody.fileLength, fileRequestBody.fileExt, "1");
                             }
                         }
                )
                , successCB, true);
    }

    /**
     * Uploads the file with no extra JSON data.
     */
    public void upLoadFile(String filePath, CallBack2<UpLoadImageResponse> successCB) {
        upLoadFile(null, filePath, successCB);
    }

    /**
     * This and the following business calls post the "interface" name plus their own parameters to
     * the shared endpoint. The response type comes from the matching service method.
     */
    public void chooseRole(int newRoleId, CallBack<BaseResponse> callBack) {
        subscribe(service.activeRole(new BaseRequestBody()
                .addParams("interface", "active_user_role")
                .addParams("newRoleId", newRoleId)
                .getBody()), callBack);
    }

    public void loginOff(CallBack<LogoFailReason> callBack) {
        subscribe(service.userLogoff(new BaseRequestBody()
                .addParams("interface", "user_logoff")
                .getBody()), callBack);
    }

    public void queryLoginOffDeal(CallBack<LoginOffDealBean> callBack) {
        subscribe(service.queryLoginOffDeal(new BaseRequestBody()
                .addParams("interface", "query_logoff_items")
                .getBody()), callBack);
    }

    /**
     * Unlike downLoadFile, this passes the response body to callBack unread and unclosed, so the
     * callback owns reading and closing it. Exceptions thrown by the callback are caught here and
     * do not reach onError.
     */
    public void getPrivacyVersion(final CallBack<ResponseBody> callBack) {
        Observable<ResponseBody> observable = service.getPrivacyV();
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("doi", "获取协议版本信息");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            callBack.onSuccess(responseBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("doi", "获取协议版本信息失败");
                        callBack.onFailed(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void checkIdCardNo(String idCardNo, CallBack<BaseResponse> callBack) {
        subscribe(service.checkIdCardNo(new BaseRequestBody()
                .addParams("interface", "check_id_card_no")
                .addParams("idCardNo", idCardNo)
                .getBody()), callBack);
    }

    public void queryBillDetail(int userBillId, boolean showProgress, CallBack2<BillInfo> callBack) {
        subscribe2(service.queryBillDetailUser(new BaseRequestBody()
                .addParams("interface", "query_bill_detail_user")
                .addParams("userBillId", userBillId)
                .getBody()), callBack, showProgress);
    }

    /**
     * The current location is sent as both centerLocation and location. startPos and maxCount page
     * through the results.
     */
    public void queryAroundNodalPoints(int startPos, int maxCount, boolean showProgress, CallBack2<BaseListResponse<NodePointBean>> callBack) {
        subscribe2(service.queryAroundNodalPoints(new BaseRequestBody()
                .addParams("interface", "query_nodalpoints_around_location")
                .addParams("centerLocation", GDLocationClient.getGdCurrentLocation())
                .addParams("location", GDLocationClient.getGdCurrentLocation())
                .addParams("startPos", startPos)
                .addParams("maxCount", maxCount)
                .getBody()), callBack, showProgress);
    }

    /**
     * Like queryAroundNodalPoints, this sends the current location twice, and adds the contract id
     * and the box image URL.
     */
    public void ensureShareBox(int contractId, String boxImageURL, boolean showProgress, CallBack2<BaseResponse> callBack) {
        subscribe2(service.ensureShareBox(new BaseRequestBody()
                .addParams("interface", "ensure_sharebox")
                .addParams("centerLocation", GDLocationClient.getGdCurrentLocation())
                .addParams("location", GDLocationClient.getGdCurrentLocation())
                .addParams("contractId", contractId)
                .addParams("ensureBoxImageURL", boxImageURL)
                .getBody()), callBack, showProgress);
    }
}
