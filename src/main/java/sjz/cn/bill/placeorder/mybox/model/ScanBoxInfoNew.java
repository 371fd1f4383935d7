/*
 * Serializable scan result that pairs a bill with the scanned box's details. The nested BoxInfo
 * holds the box fields and a few accessors: they turn null strings into empty ones, convert the
 * box weight from grams, and get a label type text from Utils.
 */
package sjz.cn.bill.placeorder.mybox.model;

import java.io.Serializable;

import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public class ScanBoxInfoNew implements Serializable {
    public BillInfo billInfo;
    public BoxInfo boxInfo ;
    public static class BoxInfo implements Serializable {
        public String zipCode; //箱子编号
        public String location; //箱子所在位置
        public String specsType; //规格，英文（参照个人中心）
        public int specsWeight; //箱体重量（单位：克）
        public int specsId; //箱体规格id
        public int platformType;//平台 1-芝麻租 2-吉惠
        public int labelType;
        public int labelId; //标签id
        public String lastZipCode;
        public int boxSpecsWeight = 0; //格子空箱重量
        public String buyTime; //购买时间
        /**
         * Starts at -1 instead of 0, as do currentStatus and currentUserId.
         */
        public int buyerId = -1; //购买人
        public int currentStatus = -1; //箱子状态(-1-空闲中 0-待租 1-待领取 2-待归还 3-待评估 4-已遗失 5-已回收)
        public int currentUserId = -1; //当前操作人id
        public int latestBillId = 0; //最后的视频记录id
        public int action = 0; //箱子最后一次动作
        public int id = 0; //btype
        public int id2 = 0; //btype2
        public String time; //时间
        public String code;

        /**
         * Reads boxSpecsWeight, not specsWeight, and uses integer division from grams, so 1999
         * gives 1 and any value under 1000 gives 0.
         */
        public int getBoxSPecsWeight() {
            return boxSpecsWeight / 1000;
        }

        public String getZipCode() {
            return zipCode == null ? "" : zipCode;
        }

        public String getSpecsType() {
            return specsType == null ? "" : specsType;
        }

        public String getLabelTypeText() {
            return Utils.getLabelTypeDes(labelType);
        }
    }
}
