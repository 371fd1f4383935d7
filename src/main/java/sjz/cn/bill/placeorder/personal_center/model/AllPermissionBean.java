/*
 * Server response wrapping the full list of PermissionBean entries.
 */
package sjz.cn.bill.placeorder.personal_center.model;

import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class AllPermissionBean extends BaseResponse {
    public List<PermissionBean> list;
}
