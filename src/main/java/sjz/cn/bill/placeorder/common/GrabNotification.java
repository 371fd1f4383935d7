/*
 * Holds the fields of a grab-order notification for passing between screens; it is Serializable,
 * so it can go into an Intent extra or a Bundle, and it has no logic.
 */
package sjz.cn.bill.placeorder.common;

import java.io.Serializable;

/**
 * 用于抢单通知对外的界面传参
 */
public class GrabNotification implements Serializable {

    public String lastZipCode;
    /**
     * userBillId, billId, isSuccessfully and price start at -1 rather than Java's default 0, so a
     * field that was never assigned can be told apart.
     */
    public int userBillId = -1;
    public int billId = -1;//旧版字段
    public String boxSpecsType;//旧版字段
    public double rateStar = 0.0;
    public int billCount = 0;
    public String expressCode, boxCode, trueName,
            phoneNumber, headerImageURL, beginPickUpTime, lockCode, servicePhoneNumber, grabedTime;
    public int currentStatus = 0;

    public int isSuccessfully = -1;
    public int price = -1;
    public int pushType = 0;

    public int deliverymanId;
    public int traceSourceId;
    public String signCode;
    public String specsType;
    public String zipCode;
    public String content;
    public String notification;

}
