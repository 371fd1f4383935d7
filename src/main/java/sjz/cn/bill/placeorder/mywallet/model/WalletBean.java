/*
 * Server response holding the user's wallet figures as integers: points, share-coupon and deposit
 * amounts, security deposit shortfall, today's deposit repayment limit and progress, deductions,
 * coupon counts and balance.
 */
package sjz.cn.bill.placeorder.mywallet.model;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class WalletBean extends BaseResponse {
    public int points;                      // 摇一摇积分
    public int sharedAmount;                // 分享券金额
    public int depositAmount;               // 快盒押金
    public int securityDepositAmount;       // 安全快盒押金
    public int needRechargeSecurityAmount;  // 需补充安全押金金额
    public int rechargeDepositMaxAmountToday;   // 今日最高还押金
    public int rechargedDepositAmountToday;     // 今日已还
    public int deductAmount;                // 超时扣除
    public int discountCount;               // 优惠券
    public int couponCount;                 // 优惠券张数
    public int balance;                     // 余额
}
