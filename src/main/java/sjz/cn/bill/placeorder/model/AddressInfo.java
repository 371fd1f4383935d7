/*
 * Plain address record for one place: display text, a detail line, what the user typed,
 * coordinates and the province, city and area names. It is Serializable, and a second constructor
 * fills it from a LocationBean.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

public class AddressInfo implements Serializable{

    public String location = null;//保存地址的全路径
    public String locationDetail = null;//保存详细的地址信息
    public String userInputAddress = null;//保存用户输入的地址信息
    /**
     * Not set by either constructor, so it stays null unless a caller assigns it.
     */
    public String lngAndLat = null;//保存地址的经纬度信息
    public float latitude = 0;//纬度
    public float longitude = 0;//经度
    public String province = null;
    public String city = null;
    public String area = null;

    public AddressInfo() {}

    /**
     * Leaves province, city, area and lngAndLat at null.
     */
    public AddressInfo(String location, String locationDetail,
                       String userInputAddress, float latitude, float longitude) {
        this.location = location;
        this.locationDetail = locationDetail;
        this.userInputAddress = userInputAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The double coordinates are cast to float, so they lose precision. userInputAddress stays
     * null.
     */
    public AddressInfo(LocationBean bean){
        this.location = bean.locationTitle;
        this.locationDetail = bean.locationDetail;
        this.latitude = (float) bean.latitude;
        this.longitude = (float) bean.longitude;
        this.city = bean.getCity();
        this.area = bean.getArea();
        this.province = bean.getProvince();
    }

}
