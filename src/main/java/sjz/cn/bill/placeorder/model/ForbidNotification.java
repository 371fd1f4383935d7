/*
 * Holds a notification text and a customer service phone number.
 */
package sjz.cn.bill.placeorder.model;

public class ForbidNotification {
    public String notification;
    public String servicePhoneNumber;//客服电话号码


    public ForbidNotification(){

    }
}
