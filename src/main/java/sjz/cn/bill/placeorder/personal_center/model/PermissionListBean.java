/*
 * Response of the authorized-user list query: the base response fields plus a list of records,
 * each with a history id, user name, phone, permission name and enabled flag.
 */
package sjz.cn.bill.placeorder.personal_center.model;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class PermissionListBean extends BaseResponse {


    public List<PermissionItemBean> list;

    public class PermissionItemBean implements Serializable {
        public int authedHistoryId;
        public String userName;
        public String phoneNumber;
        public String actionName;
        public int enabled;
    }
}
