/*
 * Response of the user lookup, holding the found user's id, name, phone number and avatar URL.
 */
package sjz.cn.bill.placeorder.personal_center.model;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class ScanUserBean extends BaseResponse {
    public int userId;
    public String userName;
    public String phoneNumber;
    public String headerImageURL;
}
