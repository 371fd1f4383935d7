/*
 * Response type that adds a typed item list to BaseResponse.
 */
package sjz.cn.bill.placeorder.baseclass.baselist;

import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class BaseListBean<T> extends BaseResponse {
    public List<T> list;

}
