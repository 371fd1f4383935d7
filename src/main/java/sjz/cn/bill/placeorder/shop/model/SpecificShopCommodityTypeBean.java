/*
 * A goods category within a shop, pairing an id with a display name; goods beans carry a
 * myGoodsTypeId field of the same name.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;

public class SpecificShopCommodityTypeBean implements Serializable {
    /**
     * 商品类型id
     */
    public int myGoodsTypeId;
    /**
     * 商品类型名称
     */
    public String name;
}
