/*
 * Holds one address picked from a map search as plain public fields with matching getters.
 * ActivityFillAddressDetail builds one per search result and returns it as a Serializable intent
 * extra.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

/**
 * 地图搜索/历史地址的一条结果
 */
public class LocationBean implements Serializable {
    public String locationTitle;//地址名称
    public String locationDetail;//详细地址
    public String userInputAddress;//用户输入的地址
    public double latitude;//纬度
    public double longitude;//经度
    /**
     * These three are filled from the search item's province name, city name and getAdName value,
     * and an item lacking any of them never becomes a bean.
     */
    public String province;
    public String city;
    public String area;

    /**
     * Latitude comes before longitude here, so swapping the two doubles still compiles but
     * misplaces the point.
     */
    public LocationBean(String locationTitle, String locationDetail, String userInputAddress, double latitude, double longitude,
                        String province, String city, String area) {
        this.locationTitle = locationTitle;
        this.locationDetail = locationDetail;
        this.userInputAddress = userInputAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.area = area;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getUserInputAddress() {
        return userInputAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }
}
