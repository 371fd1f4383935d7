/*
 * Server response carrying a courier's header image URL, phone number, name and location string.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class CourierLocationBean extends BaseResponse {

    public String headerImageURL;
    public String phoneNumber;
    public String trueName;
    public String location;

    public String getLocation() {
        return location;
    }
}
