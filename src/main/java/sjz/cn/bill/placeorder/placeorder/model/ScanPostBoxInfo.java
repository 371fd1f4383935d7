/*
 * Serializable result of scanning a box, holding location, label and platform fields, real-name
 * flags, prices, spec details, the recycle window and a status, with plain getters and setters for
 * the recycle and status fields.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import java.io.Serializable;

/**
 * 扫描盒子
 */
public class ScanPostBoxInfo implements Serializable {

    public String address;
    public String addressDetail;
    public int boxSpecsId;
    public String cityName;
    public String areaName;
    public int expressPlatformType;//平台  1邮政   2丰巢
    public int labelId;
    public int labelType;
    public String lastZipCode;//开始码 21开头
    public double latitude;
    public double longitude;
    public String name;
    public int needReceiverRealname;
    public int needRenterRealname;
    public int postId;
    public int priceRealPay;
    public int priceUsingBox;
    public String provinceName;
    public String recycleEndTime;
    public String recycleStartTime;
    public int recycleType;        //需要进行按位判断 第1位（下单） 第5位（完成）
    public int returnCode;
    public String userInputAddress;
    public String zipCode;
    public String specsType;
    public String specsSize;
    public int specsWeight;

    /**
     * These accessors read and write the public fields directly with no checks, so direct field
     * access and accessor calls see the same values.
     */
    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Public like the other fields, so it can also be set without calling setCurrentStatus.
     */
    public int currentStatus;

    public int getRecycleType() {
        return recycleType;
    }

    public void setRecycleType(int recycleType) {
        this.recycleType = recycleType;
    }

    public String getRecycleStartTime() {
        return recycleStartTime;
    }

    public void setRecycleStartTime(String recycleStartTime) {
        this.recycleStartTime = recycleStartTime;
    }

    public String getRecycleEndTime() {
        return recycleEndTime;
    }

    public void setRecycleEndTime(String recycleEndTime) {
        this.recycleEndTime = recycleEndTime;
    }
}
