/*
 * Plain serializable record of one user message (id, creation time, text, receiver, read flag and
 * type), unread by default.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

/**
 * 用户的消息有可能是针对订单的消息，也有可能是其他消息
 */
public class UserMessage implements Serializable {

    public int messageId = 0;
    public String creationTime;
    public String content = "";
    public int receiverId;

    public int isNew = 1;               //表示消息是否已经被阅读了，0表示消息已经被读取了，1表示消息还没有被阅读
    public int msgType = 1;             //消息类型
}
