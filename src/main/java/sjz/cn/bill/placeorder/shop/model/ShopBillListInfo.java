/*
 * Summary of one order for a list row: the shop name and logo, the order time, the amount paid,
 * the goods name and total count, the status code and the order id. Its string getters return ""
 * for null, and the logo getter resolves the stored path through Utils.getAbsoluteURL.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;

import sjz.cn.bill.placeorder.common.Utils;

public class ShopBillListInfo implements Serializable
{
    public String shopName;       //供应商名字
    public String shopLogo;       //供应商logo
    public String creationTime;   //下单时间
    public int    priceRealPay;   //实付款
    public String goodsName;      //物品名字
    public int    goodsTotalCount;//物品总数量
    public int    currentStatus;  //订单状态
    public int    billId;         //订单id

    public String getShopName()
    {
        if (shopName == null)
        {
            return "";
        }
        return shopName;
    }

    public String getShopLogo()
    {
        // Resolves the stored logo path with Utils.getAbsoluteURL and returns "" when that gives
        // null; the helper is called twice.
        return ((Utils.getAbsoluteURL(shopLogo) == null) ? "" : Utils.getAbsoluteURL(shopLogo));
    }

    public String getCreationTime()
    {
        if (creationTime == null)
        {
            return "";
        }
        return creationTime;
    }

    public String getGoodsName()
    {
        if (goodsName == null)
        {
            return "";
        }
        return goodsName;
    }

}
