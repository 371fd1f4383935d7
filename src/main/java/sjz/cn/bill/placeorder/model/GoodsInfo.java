/*
 * Goods part of an order: type names and ids, remark suggestions, image, weight, remarks and
 * package type. It can be built from a BillInfo.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.placeorder.model.GoodsRecommendRemark;

public class GoodsInfo implements Serializable {

    public List<String> goodsType;
    public List<Integer> goodsIds;

    public List<GoodsRecommendRemark> goodsRemarksList;
    //商品照片地址
    public String goodsImageURL;//可为json数组[url]
    //包裹重量，单位：克
    public int goodsWeight = 0;
    //下单备注
    public String goodsRemarks;
    //其他类型
    public String goodsTypeOther = "";

    public int goodsPackageType = 1;

    public GoodsInfo() {

    }

    /**
     * Lists are shared with the BillInfo, not copied. goodsRemarks and goodsRemarksList are not
     * taken from the bill.
     */
    public GoodsInfo(BillInfo billInfo){
        goodsType = billInfo.goodsType;
        goodsIds = billInfo.goodsTypeIds;
        goodsImageURL = billInfo.goodsImageURL;
        goodsWeight = billInfo.goodsWeight;
        goodsTypeOther = billInfo.goodsTypeOther;
        goodsPackageType = billInfo.packageType;
    }

    /**
     * Passes the stored value to Utils.getAbsoluteURL, so callers get the resolved URL, not the
     * raw field.
     */
    public String getImageURL(){
        return Utils.getAbsoluteURL(goodsImageURL);
    }


}
