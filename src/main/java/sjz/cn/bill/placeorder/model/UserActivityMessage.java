/*
 * Activity message shown to the user, with new/read flags and an authorization request whose
 * status is one of four constants. getStatusDes maps that status to a display label, and
 * getSecretPhone masks the phone number for display.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * 消息，up是从服务器拉取的，只是展示的数据，不需要也不会修改上传到后台
 */
public class UserActivityMessage implements Serializable {

    public static final int MSG_IS_OLD = 0;
    public static final int MSG_IS_NEW = 1;

    public static final int MSG_UN_READ = 0;
    public static final int MSG_HAS_READ = 1;

    // up状态变更，0：未处理 1:同意，2：不同意，3：已取消
    public static final int AUTH_STATUS_REQUEST = 0;
    public static final int AUTH_STATUS_AGREE = 1;
    public static final int AUTH_STATUS_REJECT = 2;
    public static final int AUTH_STATUS_CANCEL = 3;

    public int msgId;
    public int userId = 0;
    public int newsId = 0;
    public String title = "";
    public String url = "";
    /**
     * The default 1 equals MSG_IS_NEW, so messages start out new.
     */
    public int isNew = 1; // 是否新信息
    public int msgType = 0;
    /**
     * The default 0 equals MSG_UN_READ.
     */
    public int read = 0;

    // up修改status
    public int authStatus;

    public String userPhoneNumber;// up手机号
    public String userName;
    public String code;
    public String zipCode;
    public String creationTime;
    public int authedUserId;

    /**
     * Delegates masking to Utils.setPhoneSecret and does not change the stored number.
     */
    public String getSecretPhone() {
        return Utils.setPhoneSecret(userPhoneNumber);
    }

    /**
     * Returns a fixed Chinese label for each of the four AUTH_STATUS values. Any other value gives
     * "".
     */
    public String getStatusDes(){
        switch (authStatus){
            case AUTH_STATUS_REQUEST:
                return "未处理";
            case AUTH_STATUS_AGREE:
                return "同意";
            case AUTH_STATUS_REJECT:
                return "不同意";
            case AUTH_STATUS_CANCEL:
                return "已取消";
        }
        return "";
    }
}
