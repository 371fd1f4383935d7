/*
 * Serializable list entry: host name, phone, zip code, creation time, code and authorized user
 * count.
 */
package sjz.cn.bill.placeorder.signlock.model;

import java.io.Serializable;

public class SignLockListBean implements Serializable{

    public String hostName;
    public String hostPhoneNumber;
    public String zipCode;
    public String creationTime;
    public String code;
    public int authedUserCount;
    
}
