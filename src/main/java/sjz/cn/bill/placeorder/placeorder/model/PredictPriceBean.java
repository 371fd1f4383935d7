/*
 * Serializable price estimate that holds the integer price parts returned for an order, plus the
 * points used.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import java.io.Serializable;

/**
 * 估算价格
 */
public class PredictPriceBean implements Serializable{

    //运费
    public int distancePrice;
    public String estimatedDeliveryTime;
    //原方案价格
    public int estimatedPrice;
    //盒子赠送的运费
    public int pricePostBox;
    //优惠卷金额
    public int priceCoupon;
    //使用盒子后寄件价格
    public int priceUsingBox;
    //兑换价格
    public int exchangePrice;
    //实付金额
    public int priceRealPay;
    public int basePrice;
    public int weightPrice;
    //使用快盆时名义价格
    public int discountAmountOfUsingBox;
    //使用快盆时实付金额
    public int boxUsePrice;

    public int couponPrice;
    public int returnCode;
    //使用多少积分
    public int useScore = 0;
    public int realPrice;


    public int getPrice() {
        // Box price minus the postage granted by the box, e.g. priceUsingBox 1500 and pricePostBox
        // 500 give 1000; the result is negative when pricePostBox is larger.
        return priceUsingBox - pricePostBox;
    }
}
