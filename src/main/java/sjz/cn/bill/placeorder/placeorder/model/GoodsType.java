/*
 * Serializable goods-type record with an enabled code, a name, an id and an other-type flag.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import java.io.Serializable;

/**
 * 商品类型
 */
public class GoodsType  implements Serializable{

    public int enabled;
    public String goodsName;
    public int goodsTypeId;
    /**
     * 是否是其他商品
     */
    public boolean isOtherType;
}
