/*
 * Builds a JSON request string by chaining addParams calls on one JSONObject.
 */
package sjz.cn.bill.placeorder.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数: 链式addParams, getDataString得到json字符串(interface为接口名)
 */
public class RequestBody {
    protected JSONObject mJsonObject = new JSONObject();

    /**
     * Putting an existing key again replaces its value; a JSONException is printed and the builder
     * is still returned.
     */
    public RequestBody addParams(String key, Object value) {
        try {
            mJsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getDataString() {
        return mJsonObject.toString();
    }
}
