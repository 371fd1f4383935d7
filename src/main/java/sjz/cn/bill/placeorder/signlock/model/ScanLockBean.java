/*
 * Lock record kept in public fields; enabled starts at 1 and isAfterBind at false.
 */
package sjz.cn.bill.placeorder.signlock.model;

public class ScanLockBean {

    public int enabled = 1;
    public boolean isAfterBind = false;

    public String code;
    public String hostName;
    public String hostPhoneNumber;
    public String zipCode;
    public String signLockPwd;
    public String signLockImageURL;
    public String creationTime;

    /**
     * Every getter in this class follows one rule: a null field reads as "", so callers can show
     * or concatenate it without a null check, while the field itself still holds null.
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    public String getHostName() {
        return hostName == null ? "" : hostName;
    }

    public String getHostPhoneNumber() {
        return hostPhoneNumber == null ? "" : hostPhoneNumber;
    }

    public String getZipCode() {
        return zipCode == null ? "" : zipCode;
    }

    public String getSignLockPwd() {
        return signLockPwd == null ? "" : signLockPwd;
    }

    public String getSignLockImageURL() {
        return signLockImageURL == null ? "" : signLockImageURL;
    }

    public String getCreationTime() {
        return creationTime == null ? "" : creationTime;
    }
}
