/*
 * Serializable cancel reason made of a numeric type id and its description text.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

public class CancelBillReason implements Serializable{

    public int cancelTypeId;
    public String description;
}
