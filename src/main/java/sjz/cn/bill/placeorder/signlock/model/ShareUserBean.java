/*
 * Serializable record of one authorized user: id, name, phone number, zip code and creation time.
 */
package sjz.cn.bill.placeorder.signlock.model;

import java.io.Serializable;

public class ShareUserBean implements Serializable {

    public String creationTime;
    public int authedUserId;
    public String authedUserName;
    public String authedUserPhoneNumber;
    public String zipCode;
    
}
