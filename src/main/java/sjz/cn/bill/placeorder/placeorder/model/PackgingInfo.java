/*
 * Serializable packaging choice that holds a package type from the PACKTYPE constants plus a spec
 * id, formatted spec text, platform type and code fields; each constructor sets only the type.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 包装
 */
public class PackgingInfo implements Serializable{

    public static final int PACKTYPE_NO_BOX = 0;                        //0.完全没有包装
    public static final int PACKTYPE_NEED_BOX = 1;                      //1.需要做基础包装
    public static final int PACKTYPE_SCAN_BOX = 2;                      //2.扫码寄件

    @Retention(RetentionPolicy.SOURCE)
    public @interface PackType {

    }

    public PackgingInfo() {

    }

    /**
     * Field initializers run before this body, so the given type overrides the PACKTYPE_NEED_BOX
     * default.
     */
    public PackgingInfo(int type) {

        packageType = type;
    }

    public PackgingInfo(BillInfo billInfo) {
        // Copies only packageType from the bill; a null billInfo throws NullPointerException here.
        packageType = billInfo.packageType;
    }

    /**
     * 包装类型
     */
    public int packageType = PACKTYPE_NEED_BOX;
    /**
     * 0 表示仅原包装，id为0
     */
    public int specsId;
    /**
     * 格式化的包装实体
     */
    public String specs;

    /**
     * 平台类型 平台类型, 1=邮政 2=丰巢 对应packageType
     */
    public int platformType = 1;

    /**
     * 如果是邮政需要有 二维码
     */
    public String code;
    public int labelId;
    public String lastZipCode;


}
