/*
 * A supplier's cart: the supplier's id, name, location and monthly sales, plus the list of goods
 * lines in it. The nested CartGoods is also the element type of ShopBillInfo.goodsList, so each
 * line carries price, quantity, stock, type, image and extra-fee fields.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.common.Utils;

public class ShopCartBean implements Serializable{
    /**
     *供应商名称
     */
    public String shopName;
    /**
     * 供应商id
     */
    public int supplierId;

    //供应商所在的位置（纬度，经度）
    public String location;

    /**
     * 本月出售次数
     */
    public int saleCountCurMonth;



    /**
     *供应商购物车专用
     * 订单中所需要的物品列表
     */
    public List<CartGoods> listGoods;
    /**
     * One goods line: name, id, sale price, chosen quantity, remaining stock, status, type id,
     * image path and an extra fee with its description.
     */
    public static class CartGoods implements Serializable{
        /**
         * 商品名称
         */
        public String name;
         /**
         * 商品id
         */
		public int    goodsId;
        /**
         * 销售价格
         */
        public int salePrice;
        /**
         * Quantity of this goods in the cart; restGoodsCount is the stock still available, and
         * nothing in this class relates the two.
         */
        public int count;
        public int restGoodsCount;
        /**
         * 供应商物品状态
         */
        public int    supplierStatus;
        /**
         * 供应商物品类型 id
         */
        public int    myGoodsTypeId;
        public String imageURL;
        public String getImageURL()
        {
            // Resolves the stored image path with Utils.getAbsoluteURL and returns "" when that
            // gives null.
            return ((Utils.getAbsoluteURL(imageURL) == null) ? "" : Utils.getAbsoluteURL(imageURL));
        }
        public int  otherFee;//其他费用
        public String otherFeeDescription;//其他费用的说明
    }

}
