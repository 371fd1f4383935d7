/*
 * Adds a typed item list to the shared return fields, with T as the element model, such as
 * DealDetailBean or AccountBean.
 */
package sjz.cn.bill.placeorder.network;

import java.util.List;

public class BaseListResponse<T> extends BaseResponse{
    public int totalAmount; //总条目数
    public List<T> list;
}
