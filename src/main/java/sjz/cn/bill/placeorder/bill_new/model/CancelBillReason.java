/*
 * Pairs a cancel reason's type id with its descriptive text.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.io.Serializable;

public class CancelBillReason implements Serializable{

    public int cancelTypeId;
    public String description;
}
