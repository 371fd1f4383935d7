/*
 * Carries one logistics step of a bill: a numeric action code with its name, detail text, location
 * and update time.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.io.Serializable;

public class BillLogistcsBean implements Serializable {

    public String actionDetail;
    public String actionName;
    public String location;
    public String updateTime;
    public int action;//操作 1未付款，2待确认,3取消（废件）,4揽件, 6取件,12取消（正常）13已发件,21已揽件,22已下件,26到达（寄件餐柜）,27签收（取件餐柜）,51,61

}
