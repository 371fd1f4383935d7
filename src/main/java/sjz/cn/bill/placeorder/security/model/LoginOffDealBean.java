/*
 * Response fields on top of BaseResponse: counts of posted and received bills and rent-box bills,
 * plus int flags for label, wallet and sign lock.
 */
package sjz.cn.bill.placeorder.security.model;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class LoginOffDealBean extends BaseResponse {

    public int countPostBill;
    public int countPostRentBoxBill;
    public int countReceiveRentBoxBill;
    public int countReceiveBill;
    public int haveLabel;
    public int haveWallet;
    public int haveSignLock;
}
