/*
 * Base buy-box bill: the shared order fields and the status codes 0 to 6 that currentStatus takes,
 * starting at UNPAY for a new instance.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.model;

import java.io.Serializable;

public class BuyBoxBill implements Serializable {

    /**
     * BoxBillInfo splits its timeline at 5, the value of SENDING_BACK.
     */
    public static final int UNPAY = 0;
    public static final int WAIT_SEND = 1;
    public static final int HAS_SEND = 2;
    public static final int CONFIRM_RECEIVE = 3;
    public static final int CANCEL_BILL = 4;
    public static final int SENDING_BACK = 5;
    public static final int SEND_BACK_FINISH = 6;

    public int billId;//订单id
    public int currentStatus = UNPAY;//订单状态
    public String specsType;//快盒尺寸
    public int buyCount;//数量
    public String billCode;//订单编号
    public String creationTime;//下单时间
    public String photoURL;//订单图片
    public int price;//单价
    public String sendBackTime;//回寄时间

}
