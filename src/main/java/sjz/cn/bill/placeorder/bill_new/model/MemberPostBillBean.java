/*
 * Holds one posted bill as shown to a member: codes, sender, receiver and address fields, prices,
 * status, pickup and recycle details, a list of timed actions, and nested labels of the same type.
 * getStatusDes and ListBean.getTimeLabel turn the numeric status and action codes into display
 * text. setData copies a subset of fields from another instance into this one.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.io.Serializable;
import java.util.List;

public class MemberPostBillBean implements Serializable {

    public int billId;
    public String billCode;
    public String expressCode;
    public String zipCode;
    public String sourceUserInputAddress;
    public String targetUserInputAddress;
    public String sourceAddress;
    public String sourceAddressDetail;
    public String senderName;
    public String senderPhoneNumber;
    public String receiverName;
    public String receiverPhoneNumber;
    public String targetAddress;
    public String targetAddressDetail;
    public String boxImageURL;
    public String goodsImageURL;
    public int priceRealPay;
    public int priceUsingBox;
    public int currentStatus;
    public String creationTime;
    public String nodalpointName;
    public String rentName;
    public int senderId;
    public String renterName;
    public String renterPhoneNumber;
    public String pickupUserName;
    public String pickupPhoneNumber;
    /**
     * Each entry pairs an action code with the time it happened; getTimeLabel supplies the caption
     * for that time.
     */
    public List<ListBean> list;
    /**
     * Holds nested instances of this same class, so each label carries its own bill fields and may
     * hold further labels.
     */
    public List<MemberPostBillBean> labels;

    public String recycleStationName ;
    public String specsType;
    public int recycleType;

    public int pickupUserId;
    public String lastZipCode;

    public String targetAddressUserInput;


    /**
     * These three getters return an empty string for null, while the pickup getters below return
     * the raw value, which may be null.
     */
    public String getZipCode() {
        return zipCode == null ? "" : zipCode;
    }

    public String getSourceUserInputAddress() {
        return sourceUserInputAddress == null ? "" : sourceUserInputAddress;
    }

    public String getTargetUserInputAddress() {
        return targetUserInputAddress == null ? "" : targetUserInputAddress;
    }

    /**
     * Codes 5 and 6 share one text, and any code not listed, including 0 when the field was never
     * set, gives an empty string; for example currentStatus 7 yields 已收取.
     */
    public String getStatusDes() {
        String status = "";

        if (currentStatus == 1)
            status = "未付款";
        else if (currentStatus == 2)
            status = "待确认";
        else if (currentStatus == 4)
            status = "已确认";
        else if (currentStatus == 3)
            status = "已取消";
        else if (currentStatus == 5 || currentStatus == 6)
            status = "待收取";
        else if (currentStatus == 7)
            status = "已收取";
        else if (currentStatus == 8)
            status = "已回收";

        return status;
    }

    /**
     * Copies only the prices, recycle type and station, spec type, bill code and action list; the
     * list is assigned by reference, so both objects then share one list, and a null argument
     * throws a NullPointerException.
     */
    public void setData(MemberPostBillBean date) {
        this.priceRealPay = date.priceRealPay;
        this.priceUsingBox = date.priceUsingBox;
        this.recycleType = date.recycleType;
        this.recycleStationName = date.recycleStationName;
        this.specsType = date.specsType;
        this.billCode = date.billCode;
        this.list = date.list;

    }

    public int getPickupUserId() {
        return pickupUserId;
    }

    public void setPickupUserId(int pickupUserId) {
        this.pickupUserId = pickupUserId;
    }

    public String getPickupUserName() {
        return pickupUserName;
    }

    public void setPickupUserName(String pickupUserName) {
        this.pickupUserName = pickupUserName;
    }

    public String getPickupPhoneNumber() {
        return pickupPhoneNumber;
    }

    public void setPickupPhoneNumber(String pickupPhoneNumber) {
        this.pickupPhoneNumber = pickupPhoneNumber;
    }

    public List<MemberPostBillBean> getLabels() {
        return labels;
    }

    public void setLabels(List<MemberPostBillBean> labels) {
        this.labels = labels;
    }

    public static class ListBean implements Serializable{

        public int action;
        //操作 1未付款，2待确认,3取消（废件）,4揽件, 6取件,12取消（正常）13已发件,21已揽件,22已下件,26到达（寄件餐柜）,27签收（取件餐柜）,51,61
        public String updateTime;

        /**
         * Unlike getStatusDes, codes 5 and 6 get different captions here; an unlisted code, such
         * as 12 from the field's comment, returns an empty string.
         */
        public String getTimeLabel(){
            if (action == 1)return "未付款";
            else if (action == 2)return  "付款时间";
            else if (action == 4)return  "确认时间";
            else if (action == 3)return  "取消时间";
            else if (action == 5)return  "收件时间";
            else if (action == 6)return  "预约收取时间";
            else if (action == 7)return  "收取时间";
            else if (action == 8)return  "回收时间";
            return "";
        }
    }
}
