/*
 * Extends the JSON builder so a chained request can end as an OkHttp body. getBody adds the user's
 * base info when Utils.newJson returns a string and otherwise sends only the plain parameters.
 */
package sjz.cn.bill.placeorder.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * Retrofit请求的参数: 在model.RequestBody基础上加上用户基本信息(userId, sessionId, clientType, roleId, location)
 */
public class BaseRequestBody extends sjz.cn.bill.placeorder.model.RequestBody {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public BaseRequestBody addParams(String key, Object value) {
        super.addParams(key, value);
        return this;
    }

    /**
     * 加上用户基本信息后的json字符串, 未登录时为null
     */
    public String addBaseInfo() {
        return Utils.newJson(getDataString());
    }

    /**
     * 请求体: 已登录时带上用户基本信息
     */
    public RequestBody getBody() {
        String data = addBaseInfo();
        if (data == null)
            data = getDataString();
        return RequestBody.create(MEDIA_TYPE_JSON, data);
    }
}
