/*
 * Response to query_wallet: the shared returnCode and errInfo plus the wallet's integer amounts
 * and counts, in whatever units the server sends.
 */
package sjz.cn.bill.placeorder.mywallet.model;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class MyWallet extends BaseResponse{
    public int balance;
    public int deductAmount;
    public int sharedAmount;
    public int couponCount;
    public int discountCount;
    public int depositAmount;
    public int securityDepositAmount;
    public int rechargeDepositMaxAmountToday; //今天最多充值押金
    public int rechargedDepositAmountToday; //今天已充值押金
    public int needRechargeSecurityAmount; //还需充值押金
    public int points;
}
