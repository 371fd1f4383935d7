/*
 * Sends JSON requests and file uploads over OkHttp and returns the response text, or null on any
 * failure. httpPost builds the URL, post adds the key headers, execute runs the call and decrypts
 * the body when the server marks it encrypted, and saveNewPubKey stores a public key sent with
 * returnCode 555 so httpPost can resend once. The key state is shared by every request, and two
 * lazily built clients differ only in timeout.
 */
package sjz.cn.bill.placeorder.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import sjz.cn.bill.placeorder.encrypt.MyAES;
import sjz.cn.bill.placeorder.encrypt.RSAUtils;

/**
 * TaskHttpPost使用的http请求: json请求体加上用户基本信息后POST到 服务器地址/接口模块/,
 * 文件上传到文件服务器. 请求头与RetrofitFactory相同
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_FILE = MediaType.parse("text/x-markdown; charset=utf-8");
    // 超过15M的文件不上传
    private static final long MAX_FILE_LENGTH = 15728640L;
    /**
     * Seconds for connect, write and read on ordinary requests; payment requests use TIME_OUT_PAY
     * instead.
     */
    private static final int TIME_OUT = 10;
    private static final int TIME_OUT_PAY = 30;

    /**
     * Holds the current public key and its version; they are replaced only in saveNewPubKey.
     */
    private static PubKeyInfo mPubKeyInfo = new PubKeyInfo();
    private static OkHttpClient mClient;
    private static OkHttpClient mPayClient;

    /**
     * 服务器下发的RSA公钥, 没有下发时为null
     */
    public static String getRSAPubKey() {
        return mPubKeyInfo.pubKey;
    }

    /**
     * Uses the default module and drops the reply.
     */
    public static void httpPost(String jsonData, boolean isPay) {
        httpPost(jsonData, isPay, "sjz_business_api");
    }

    /**
     * @param jsonData 请求数据
     * @param isPay    是否是支付请求(使用较长的超时)
     * @param sjzApi   接口模块, 如 sjz_business_api, sjz_user_api
     * @return 返回的数据, 失败时为null
     */
    public static String httpPost(String jsonData, boolean isPay, String sjzApi) {
        if (jsonData == null)
            return null;
        // 已登录时加上userId, sessionId等基本信息
        String data = Utils.newJson(jsonData);
        // When newJson returns null the request text is sent unchanged.
        if (data == null)
            data = jsonData;
        // An empty or null module falls back to sjz_business_api, giving an address of the form
        // server/sjz_business_api/.
        String url = LocalConfig.getHTTPAddress() + "/" + (TextUtils.isEmpty(sjzApi) ? "sjz_business_api" : sjzApi) + "/";
        String result = post(url, RequestBody.create(MEDIA_TYPE_JSON, data), isPay);
        // 服务器下发了新的公钥, 重新请求一次
        if (result != null && saveNewPubKey(result)) {
            result = post(url, RequestBody.create(MEDIA_TYPE_JSON, data), isPay);
        }
        return result;
    }

    /**
     * 上传文件: 请求体为json数据(可为空)加上文件内容, 返回数据中path为文件的相对路径
     */
    public static String postFile(String filePath, String jsonData) {
        if (filePath == null)
            return null;
        File file = new File(filePath);
        // The limit is 15728640 bytes, which is 15 x 1024 x 1024; a file of exactly that size is
        // refused as well.
        if (!file.exists() || file.length() >= MAX_FILE_LENGTH)
            return null;
        String fileExt = "";
        int index = filePath.lastIndexOf('.');
        // The extension is the text after the last dot, unless a slash follows that dot: for
        // /data/a.b/photo the text is b/photo, so no extension is sent. A dot at index 0 gives
        // none either.
        if (index > 0) {
            fileExt = filePath.substring(index + 1);
            if (fileExt.contains("/") || fileExt.contains("\\")) {
                fileExt = "";
            }
        }
        String url;
        try {
            url = LocalConfig.getApiFileServerAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String json = Utils.newJson(jsonData);
        if (json == null)
            json = "";
        // json_length is the byte length of this JSON prefix, which the file bytes follow directly
        // in the body.
        byte[] jsonBytes = json.getBytes();
        byte[] bytes = Utils.mergeByteArr(jsonBytes, Utils.getFileToByte(file));
        Request.Builder builder = new Request.Builder().url(url)
                .header("json_length", Long.toString(jsonBytes.length))
                .header("file_ext", fileExt)
                .header("is_file", "1")
                .post(RequestBody.create(MEDIA_TYPE_FILE, bytes));
        // No random key is passed, so an upload reply is never decrypted, and the ordinary client
        // with its 10-second timeouts is used.
        return execute(builder.build(), null, false);
    }

    private static String post(String url, RequestBody body, boolean isPay) {
        // A fresh 32-character key is made for each request; it is sent RSA-encrypted with the
        // public key and later used to AES-decrypt the reply. Without a public key the header is
        // sent empty.
        String randomStr = Utils.generate_random_string(32);
        String pwd = null;
        if (mPubKeyInfo.pubKey != null)
            pwd = RSAUtils.encrypt_from_pubkey(randomStr.getBytes(), mPubKeyInfo.pubKey);
        Request request = new Request.Builder().url(url)
                .header("Connection", "close")
                .header("sjzencode", "0")
                .header("random_aes_password", pwd == null ? "" : pwd)
                .header("pubkey_version", mPubKeyInfo.pubKeyVersion)
                .post(body)
                .build();
        return execute(request, randomStr, isPay);
    }

    private static String execute(Request request, String randomStr, boolean isPay) {
        Response response = null;
        try {
            response = getClient(isPay).newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.i(TAG, "请求失败: " + response.code());
                return null;
            }
            String result = response.body().string();
            // Decrypts only when a key was sent and the reply carries encryption 1; a missing
            // header counts as 0.
            if (randomStr != null && "1".equals(response.header("encryption", "0"))) {
                result = MyAES.decrypt(result, randomStr);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the response on every path, including a failed status.
            if (response != null)
                response.close();
        }
    }

    /**
     * returnCode 555: 服务器下发新的公钥
     */
    private static boolean saveNewPubKey(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // optInt with -1 means a reply without returnCode is not taken as a new key, and text
            // that is not a JSON object throws and also returns false.
            if (json.optInt("returnCode", -1) == 555) {
                mPubKeyInfo.pubKey = json.getString("pubKey");
                mPubKeyInfo.pubKeyVersion = json.getString("version");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized so concurrent callers share one client per timeout instead of each building its
     * own.
     */
    private static synchronized OkHttpClient getClient(boolean isPay) {
        if (isPay) {
            if (mPayClient == null)
                mPayClient = buildClient(TIME_OUT_PAY);
            return mPayClient;
        }
        if (mClient == null)
            mClient = buildClient(TIME_OUT);
        return mClient;
    }

    private static OkHttpClient buildClient(int timeOut) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build();
    }
}
