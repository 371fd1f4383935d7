/*
 * Carries an event type code and an arbitrary payload object; the constants 16 to 19 name the
 * types, and a messageType of 0, the default left by the no-argument constructor, marks an event
 * without meaning.
 */
package sjz.cn.bill.placeorder.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageEvent {
    // 消息类型
    public static final int MSG_EVENT_TYPE_WXPAY = 16; // 微信支付回调
    public static final int MSG_EVENT_TYPE_BILL_TYPE_CHANGE = 17; // 账单类型变化
    public static final int MSG_EVENT_TYPE_DEL_ADDRESS = 18; // 删除地址
    public static final int MSG_EVENT_TYPE_EXCHANGE_SCORE = 19; //兑换成功

    public MessageEvent(){}
    public MessageEvent(int messageType,Object message) {
        this.messageType = messageType;
        this.message = message;
    }
    public int messageType = 0; // 0 表示没有意义

    public Object message;                  // 具体数据

    @Retention(RetentionPolicy.SOURCE)
    @interface MessageType {

    }

}
