/*
 * Card data for one shop in a listing: its id, name, logo, delivery time, location, distance,
 * delivery fee, monthly sales and praise counts, and tags. The string fields start as "" rather
 * than null, and the logo and distance getters turn raw values into display strings through Utils.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * 商店信息，商店是指特定类型的供应商
 */
public class ShopInfo implements Serializable{
    public int supplierId;
    public String shopName = "";
    public String shopLogo = "";
    public String getShopLogo()
    {
        return ((Utils.getAbsoluteURL(shopLogo) == null) ? "" : Utils.getAbsoluteURL(shopLogo));
    }
    public int deliveryTime;//送达时间
    public String location = "";
    public int distance;//距离
    /**
     * Returns a display string built by Utils.valueOfDistance from the raw int; the unit of
     * distance is not set in this class.
     */
    public String getDistance()
    {
        return Utils.valueOfDistance(distance);
    }
    public int predictDeliverFee;//送货费
    public int saleCountCurMonth;
    public int praiseCountCurMonth;//点赞数
    public String tags = "";//标签
}
