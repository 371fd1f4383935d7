/*
 * Describes one label of a bill: a code, a numeric label type, the destination and sender zip
 * codes and, optionally, a sub-label id and spec type.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.io.Serializable;

import sjz.cn.bill.placeorder.common.Utils;

public class Label implements Serializable{
    public String code;//运单号
    public int labelType;//标签类型：1代表邮标、2代表驿标、3代表A柜格口标、4代表B柜格口标、5代表C柜格口标、 6D柜
    public String lastZipCode;//目的地邮编
    public String zipCode;//发件人邮编
    public int labelId;//子标id
    public String specsType;

    /**
     * The constructors differ only in which fields they set; any field left out keeps its default,
     * labelId 0 and specsType null.
     */
    public Label(String code, int labelType,  String lastZipCode, String zipCode) {
        this.code = code;
        this.labelType = labelType;
        this.lastZipCode = lastZipCode;
        this.zipCode = zipCode;
    }

    public Label(String code, int labelId, int labelType, String lastZipCode, String zipCode) {
        this.code = code;
        this.labelId = labelId;
        this.labelType = labelType;
        this.lastZipCode = lastZipCode;
        this.zipCode = zipCode;
    }
    public Label(String code, int labelId, int labelType, String lastZipCode,String specsType, String zipCode) {
        this.code = code;
        this.labelId = labelId;
        this.labelType = labelType;
        this.lastZipCode = lastZipCode;
        this.specsType = specsType;
        this.zipCode = zipCode;
    }
    /**
     * Turns the numeric type into display text through Utils.getLabelTypeDes, so the wording comes
     * from there.
     */
    public String getLabelTypeText(){
        return Utils.getLabelTypeDes(labelType);
    }
}
