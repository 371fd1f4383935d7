/*
 * Response body for a parcel's path: the BaseResponse fields plus a list of strings.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

/**
 * 订单包裹轨迹（query_bill_path返回）
 */
public class CourierPathBean extends BaseResponse {

    public List<String> list;//位置json
}
