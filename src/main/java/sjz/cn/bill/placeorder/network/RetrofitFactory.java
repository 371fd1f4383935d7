/*
 * Builds the single Retrofit instance used for API calls, with RxJava2 Observable results and Gson
 * conversion. Its OkHttp interceptor rewrites each POST that is not a file upload. It makes a
 * 32-character random string, sends that string RSA-encrypted under the current public key
 * together with the key version, and AES-decrypts the response body with the string when the
 * response is marked encrypted. A response with returnCode 555 replaces the stored key and
 * version, which later requests then use.
 */
package sjz.cn.bill.placeorder.network;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.encrypt.MyAES;
import sjz.cn.bill.placeorder.encrypt.RSAUtils;
import sjz.cn.bill.placeorder.jpush.Logger;

public class RetrofitFactory {
    static final private boolean needEncrypt = false;
    static private Charset APP_CHARSET = Charset.forName("UTF-8");
    static private String APP_PUBKEY="firstkey";
    static private String APP_PUBKEY_VERSION="v1";

    private Retrofit mRetrofit;
    private static final String TAG = "RetrofitFactory";
    /**
     * Uses the holder-class idiom: INSTANCE is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    public static RetrofitFactory getInstance() {
        return RetrofitFactoryInstance.INSTANCE;
    }

    private static final class RetrofitFactoryInstance {
        private static final RetrofitFactory INSTANCE = new RetrofitFactory();
    }

    public RetrofitFactory() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        // Connect and read both use DEFAULT_READ_TIME_OUT; all three timeouts are 10 seconds.
        builder.connectTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.addInterceptor((chain)->{
            Request request = chain.request();
            String isFileUpload = request.header("is_file");
            // This is true when is_file is missing, empty or "0". upLoadImage sends "1", so
            // uploads skip the rewrite.
            boolean isFileApi = (TextUtils.isEmpty(isFileUpload) || isFileUpload.equals("0"));

            if (!request.method().equals("POST") || !isFileApi) {
                return chain.proceed(request);
            }
            // The same random string encrypts the password header and decrypts this response, so
            // it stays local to this one call.
            String randomStr = Utils.generate_random_string(32);
            Response response = chain.proceed(getNewRequset(request,randomStr));
            if (!response.isSuccessful()) {
                return response;
            }
            // string() consumes the body, so a new body with the same media type is built at the
            // end for Retrofit to convert.
            String responseBody = response.body().string();
            // A missing encryption header counts as 0, which means the body is plain text.
            boolean response_encrypt = (Integer.valueOf(response.header("encryption", "0")) == 1);
            if (response_encrypt) {
                responseBody = MyAES.decrypt(responseBody, randomStr);
            }
            try { //returnCode 555: 服务器下发新的公钥
                JSONObject json = new JSONObject(responseBody);
                int returnCode = json.getInt("returnCode");
                if (returnCode == 555) {
                    String pubKey = json.getString("pubKey");
                    String version = json.getString("version");
                    // Key and version are swapped together under the same lock that getNewRequset
                    // holds, so a request never pairs a new key with an old version. The response
                    // itself is still passed on to the caller.
                    synchronized (RetrofitFactory.class) {
                        APP_PUBKEY = pubKey;
                        APP_PUBKEY_VERSION = version;
                    }
                }
            } catch (JSONException e) {
                // Bodies that are not JSON, or that lack returnCode, end up here and are passed
                // through unchanged.
                e.printStackTrace();
            }
            MediaType mediaType = response.body().contentType();
            Logger.i(TAG, "doInbackground 请求结果: "+responseBody);
            return response.newBuilder().body(ResponseBody.create(mediaType, responseBody)).build();
        });

        // The base URL is read only here, so this singleton keeps whatever address LocalConfig
        // gave at creation.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                //增加返回值为Observable<T>的支持
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(LocalConfig.getHTTPAddress() + "/")
                .build();
    }

    /**
     * Reads the body into a buffer as UTF-8, trims it and rebuilds it with the original media
     * type. It then adds headers carrying the RSA-encrypted random string and the key version.
     */
    private Request getNewRequset(Request request, final String random) throws IOException {
        RequestBody requestBody = request.body();
        MediaType mediaType = requestBody.contentType();

        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        String requetDat = buffer.readString(APP_CHARSET);
        requetDat = requetDat.trim();
        requetDat = URLEncoder.encode(requetDat,"utf-8");
        requetDat = URLDecoder.decode(requetDat,"utf-8");
        Logger.i(TAG," doInBackground 请求数据 ----"+requetDat);

        requestBody = RequestBody.create(mediaType, requetDat);
        Request newRequest;
        synchronized (RetrofitFactory.class) {
            newRequest = request.newBuilder().
                    header("Connection", "close").
                    header("sjzencode", "0").
                    header("random_aes_password", getEncryptRadomPwd(random)).
                    header("pubkey_version", APP_PUBKEY_VERSION).
                    method(request.method(), requestBody).build();
        }
        return newRequest;
    }

    /**
     * A null result from RSA encryption becomes an empty header value, because OkHttp rejects null
     * header values.
     */
    private String getEncryptRadomPwd(final String random) {
        String response = RSAUtils.encrypt_from_pubkey(random.getBytes(), APP_PUBKEY);
        return (response==null)?"":response;
    }
    public <T> T create(final Class<T> service){
        return mRetrofit.create(service);
    }

    private static final int DEFAULT_TIME_OUT=10;
    private static final int DEFAULT_READ_TIME_OUT=10;
}
