/*
 * Response to query_invited_amount, adding total and available amounts to the shared return
 * fields.
 */
package sjz.cn.bill.placeorder.mywallet.model;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class ShareMoneyBean extends BaseResponse {
    public int totalAmount;
    public int availableAmount;
}
