/*
 * Wraps a list of protocol version entries. Each entry pairs a version string with a phone number.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;
import java.util.List;

public class ProtocolVersionBean implements Serializable {


    /**
     * list : [{"version":"v1.0"}]
     */

    public List<ListBean> list;

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public ProtocolVersionBean(List<ListBean> list) {

        this.list = list;
    }

    public static class ListBean {

        public String version;
        /**
         * The default "" is always replaced, because the only constructor assigns it, and null can
         * be passed in.
         */
        public String phoneNumber = "";

        public ListBean(String version, String phoneNumber) {
            this.version = version;
            this.phoneNumber = phoneNumber;
        }
    }
}
