/*
 * One trace entry holding a time and a text. Its getters turn null into an empty string, and it is
 * Serializable so it can travel in a Bundle or Intent.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace.model;

import java.io.Serializable;

public class ExpressItemBean implements Serializable {

    public String updateTime;
    public String content;

    public String getUpdateTime() {
        return updateTime == null ? "" : updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
