package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

/**
 * Holds a price breakdown. Nothing here adds the parts into a total.
 */
public class DetailPriceBean implements Serializable{

    public int couponPrice;//优惠价格
    public int mainPrice;//基础费用
    public int boxUsePrice;//箱子费用
    public int distancePrice;//距离费用
    public int distancePriceEachUnit;//每公里价格
    public int distanceUnit;//公里数
    public int weightPrice;//重量费用
    public int weightPriceEachUnit;//每公斤费用
    public int weightUnit;//公斤
    public int startDistance;//起步距离
    public int startWeight;//起步重量
    public int basePrice;

}
