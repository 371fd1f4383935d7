/*
 * Serializable summary of one trace record for list display: ids, status, share code, product
 * name, package codes and a thumbnail address. getStatusDes turns the numeric status into a label.
 */
package sjz.cn.bill.placeorder.trace_source.model;

import java.io.Serializable;

/**
 * 溯源信息列表
 */

public class TraceSourceListBean implements Serializable{
    /**
     * 溯源产品的ID
     */
    public int traceSourceId;

    /**
     * 当前状态(1-拍摄中，2-包装中，3-已完成)
     */
    public int currentStatus;

    /**
     * 记录者的用户ID
     */
    public int currentUserId;
    /**
     * 分享二维码地址
     */
    public String code;
    /**
     * 商品信息
     */
    public String productName;
    /**
     * 所属包装码
     */
    public String zipCode;
    /**
     * 当前包装码
     */
    public String lastZipCode;
    /**
     * 标示图片地址
     */
    public String imageURLThumbnail;

    /**
     * Maps currentStatus 1, 2 and 3 to the labels for shooting, packing and done. Any other value,
     * including the unset default 0, gives the error label; for example, currentStatus 2 returns
     * "包装中".
     */
    public String getStatusDes(){
        switch (currentStatus){
            case 1:
                return "拍摄中";
            case 2:
                return "包装中";
            case 3:
                return "已完成";
            default:
                return "状态出错";
        }
    }

}
