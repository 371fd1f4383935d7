/*
 * Response to query_binding_account: the inherited list holds the bound AccountBean entries, next
 * to availableAmount and poundage.
 */
package sjz.cn.bill.placeorder.mywallet.model;

import sjz.cn.bill.placeorder.network.BaseListResponse;

public class WithdrawAmount extends BaseListResponse<AccountBean>{

    public int availableAmount;
    public int poundage;
}
