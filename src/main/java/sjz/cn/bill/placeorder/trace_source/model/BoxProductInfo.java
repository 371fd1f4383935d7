/*
 * Serializable data holder for one packed box in a trace record: its box code and package codes,
 * product name and specs, weights in grams, image address, pack id, and pack place and time kept
 * as strings. boxSpecsWeight starts at 0 until something sets it.
 */
package sjz.cn.bill.placeorder.trace_source.model;

import java.io.Serializable;

public class BoxProductInfo implements Serializable{

    /**
     * 盒码
     */
    public String boxCode;
    /**
     * 根据盒码规格确定的重量
     */
    public int boxSpecsWeight = 0;

    /**
     * 商品详细名称
     */
    public String productDetailName;

    /**
     * 规格类型
     */
    public String specsType;
    /**
     * 重量：g
     */
    public int weight;

    /**
     * 包装码
     */
    public String zipCode;

    /**
     * 上一级包装码
     */
    public String lastZipCode;

    /**
     * 标志图片地址（包大图地址）
     */
    public String boxImageURL;

    /**
     * 包装ID
     */
    public int packId;

    /**
     * 包装地点
     */
    public String packAddress;

    /**
     * 包装时间
     */
    public String creationTime;

}
