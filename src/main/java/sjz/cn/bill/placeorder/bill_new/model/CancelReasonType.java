/*
 * Wraps a response carrying the list of cancel reasons and a deduct rate for canceling a bill, in
 * the shape its sample comment shows.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class CancelReasonType extends BaseResponse {

    /**
     * deductRateForCancelingBill : 10
     * list : [{"cancelTypeId":3,"description":"描述描述描述描述"},{"cancelTypeId":4,"description":"描述描述描述描述"}]
     */

    public int deductRateForCancelingBill;
    public List<CancelBillReason> list;

}
