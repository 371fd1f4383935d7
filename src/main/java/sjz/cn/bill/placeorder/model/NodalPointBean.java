/*
 * Transfer point record: the contact user, distance, sorting capability and the point's own source
 * address fields. usedAddress holds an optional AddressInfo and starts as null.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

public class NodalPointBean implements Serializable{


    public int userId;
    public String phoneNumber;
    public String trueName;
    public int distance;
    public String name;
    public int capabilityId;//分拣能力
    public String capabilityName;//分拣能力
    public String sourceArea;
    public String sourceAddress;
    public String sourceLocation;
    public String sourceProvince;
    public String sourceCity;
    public String sourceUserInputAddress;
    public String sourceAddressDetail;
    public AddressInfo usedAddress = null;

    public NodalPointBean() {
    }

}
