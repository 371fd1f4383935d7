/*
 * One goods item on a shop's menu, plus userSelectedCount for how many of it the user has picked.
 * Its string getters return "" for null, and the image is resolved through Utils.getAbsoluteURL.
 * equals matches items by a non-zero goodsId, so list lookups such as contains or indexOf find an
 * item by id rather than by instance. SelectedCommodityDlg reads userSelectedCount and
 * restGoodsCount to cap additions.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;

import sjz.cn.bill.placeorder.common.Utils;

public class SpecificShopCommodityInfoBean implements Serializable {

    public String name;
    public String imageURL;
    public String description;
    /**
     * 物品id
     */
    public int    goodsId;
    public String tags;//标签信息
    public int salePrice;//销售价格
    public int saleCountCurMonth;//月销量
    public String specs;
    /**
     * Stock still available; SelectedCommodityDlg will not pass an add to its listener once
     * userSelectedCount reaches this value.
     */
    public int restGoodsCount;
    public int    myGoodsTypeId;
    /**
     * Quantity picked by the user, starting at 0; SelectedCommodityDlg clamps it to restGoodsCount
     * when the cap is hit.
     */
    public int userSelectedCount = 0;//用户选择的数量

    public String getImageURL()
    {
        return ((Utils.getAbsoluteURL(imageURL) == null) ? "" : Utils.getAbsoluteURL(imageURL));
    }

    public String getName()
    {
        return (name == null)?"":name;
    }
    public String getDescription()
    {
        return (description == null)?"":description;
    }
    public String getTags()
    {
        return (tags == null)?"":tags;
    }
    public String getSpecs()
    {
        return (specs == null)?"":specs;
    }
    public int otherFee;//其他费用
    public String otherFeeDescription;//其他费用简介

    public String getOtherFeeDescription()
    {
        return (otherFeeDescription == null)?"":otherFeeDescription;
    }

    public String remarks;

    public String getRemarks()
    {
        return (remarks == null)?"":remarks;
    }

    /**
     * 按照商品id来确定是否是相同的
     */
    @Override
    public boolean equals(Object obj) {
        //如果传入的是null，退出并返回false
        if(obj == null)
        {
            return false;
        }
        //如果是本身变直接结束并返回true，这样来比较可以节省比较时间
        if(this == obj)
        {
            return true;
        }
        // Two items with goodsId 5 are equal even as different objects. Two different objects with
        // goodsId 0 are never equal, though one object still equals itself through the identity
        // check above. Any other type returns false.
        if(obj instanceof SpecificShopCommodityInfoBean) {
            //根据商品id来判断是否是相同的
            if(this.goodsId == ((SpecificShopCommodityInfoBean) obj).goodsId
            && this.goodsId != 0)
                return true;
            else
                return false;
        }
        return false;
    }
}
