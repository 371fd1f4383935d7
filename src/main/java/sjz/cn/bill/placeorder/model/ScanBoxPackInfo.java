/*
 * Scan result for a box pack: the pack id, details of the scanned box and the orders it holds.
 * BoxInfo is a non-static inner class, so each instance belongs to an enclosing ScanBoxPackInfo
 * and is serialized along with it.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;
import java.util.List;

public class ScanBoxPackInfo implements Serializable{

    public int nodalpointBillPackId;
    public BoxInfo boxInfo;
    public List<BillInfo> list;

    public class BoxInfo implements Serializable{
        public String zipCode;
        public String lastZipCode;
        public String time;
        public String location;
        public int labelType;
        public int labelId;
        public int boxSpecsWeight = 0;

        public int platformType;
        public int specsId;
        public String specsType;
        public int specsWeight;
        public int buyerId; // 购买用户的ID
        public String buyTime; // 购买时间
        public int currentStatus; // 箱子当前状态 -1空闲，0取货，1送货，2去维修，3维修中
        public int currentUserId; // 当前使用的用户
        public int latestBillId; // 当前使用的订单
        public int action; // 对应Action

        public int id; // 扫描logId
        public int id2; // unclosedBillLogsId;

        /**
         * Sets buyer, current user and status to -1. For status, -1 means idle per the field
         * comment.
         */
        public BoxInfo() {
            buyerId = -1;
            currentStatus = -1;
            currentUserId = -1;
            latestBillId = 0;
            action = 0;
            id = 0;
            id2 = 0;

            boxSpecsWeight = 0;
        }

        /**
         * Integer division drops the remainder, so 2500 gives 2 and 999 gives 0.
         */
        public int getBoxSPecsWeight(){
            return boxSpecsWeight/1000;
        }

        public String getZipCode(){
            return zipCode == null ? "" : zipCode;
        }

        public String getSpecsType(){
            return specsType == null ? "" : specsType;
        }
    }
}
