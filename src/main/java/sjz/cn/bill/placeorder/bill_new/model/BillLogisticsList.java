/*
 * Extends the response type with a list of logistics steps, one bean each.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class BillLogisticsList extends BaseResponse{

    public List<BillLogistcsBean> actionList;

}
