/*
 * Serializable remark entry that compares by remarkId alone and renders itself as a JSON object
 * string.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRecommendRemark implements Serializable{
    public int remarkId;
    public String remarkType;
    public String inputText;

    public GoodsRecommendRemark() {

    }
    public GoodsRecommendRemark(int remarkId, String remarkType, String inputText) {
        this.remarkId = remarkId;
        this.remarkType = remarkType;
        this.inputText = inputText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final GoodsRecommendRemark remark = (GoodsRecommendRemark) o;
        // Only remarkId is compared, so remarks with different type or text are equal when their
        // ids match; hashCode hashes the same single field to stay consistent.
        return remarkId == remark.remarkId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(remarkId);
    }

    @Override
    public String toString() {

        JSONObject muItem = new JSONObject();
        try {
            muItem.put("remarkId", remarkId);
            muItem.put("remarkType", remarkType);
            // A null or empty inputText is written as an empty string, so the key is still
            // present.
            muItem.put("inputText",TextUtils.isEmpty(inputText)?"":inputText);

        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the partly filled object is still
            // returned as text.
            e.printStackTrace();
        }


        return muItem.toString();
    }
}
