/*
 * Names one comment category by id and text, together with its comment level.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.io.Serializable;

public class CommentTypeBean implements Serializable{
    /**
     * commentLevel : 5
     * commentTypeId : 3
     * commentTypeName : 服务态度
     */

    public int commentLevel; //1,，3,5
    public int commentTypeId;
    public String commentTypeName;
}
