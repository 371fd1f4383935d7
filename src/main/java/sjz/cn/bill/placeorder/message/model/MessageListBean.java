package sjz.cn.bill.placeorder.message.model;

import sjz.cn.bill.placeorder.model.UserActivityMessage;
import sjz.cn.bill.placeorder.network.BaseListResponse;

/**
 * One page of the message centre. unreadMsgCount counts all unread messages of the user, not only
 * those of this page; the main page badge reads it.
 */
public class MessageListBean extends BaseListResponse<UserActivityMessage> {
    public int unreadMsgCount;
}
