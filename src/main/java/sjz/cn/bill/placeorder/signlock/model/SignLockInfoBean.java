/*
 * Serializable lock record with public fields and no null-mapping getters; isMine starts true and
 * enabled starts at 1.
 */
package sjz.cn.bill.placeorder.signlock.model;

import java.io.Serializable;

public class SignLockInfoBean implements Serializable {

    public boolean isMine = true;
    public int enabled = 1;

    public String code;
    public String hostName;
    public String hostPhoneNumber;
    public String zipCode;
    public String signLockPwd;
    public String signLockImageURL;
    public String creationTime;

}
