// Stand-in for the AMap location SDK's fix object: an android.location.Location plus the
// error code and the address parts (filled from Android's Geocoder when it knows the place).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** no location permission */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** no provider holds a fix */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    /**
     * Without a geocoder answer the fix stays at success with every address part empty, whereas
     * AMap's own service fills these parts from its servers.
     */
    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String poiName = "";
    private String aoiName = "";
    private String description = "";
    private String locationDetail = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        locationDetail = "provider:" + location.getProvider();
    }

    /** Fills the address parts from a geocoder answer. */
    void setAddressFrom(Address a) {
        province = nz(a.getAdminArea());
        city = nz(a.getLocality());
        if (city.isEmpty()) {
            city = province;
        }
        district = nz(a.getSubLocality());
        street = nz(a.getThoroughfare());
        streetNum = nz(a.getSubThoroughfare());
        poiName = nz(a.getFeatureName());
        aoiName = nz(a.getPremises());
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            address = a.getAddressLine(0);
        } else {
            address = province + (city.equals(province) ? "" : city) + district + street + streetNum + poiName;
        }
        description = poiName.isEmpty() ? "" : "在" + poiName + "附近";
    }

    void setError(int code, String info) {
        this.errorCode = code;
        this.errorInfo = info;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getDescription() {
        return description;
    }

    public String getLocationDetail() {
        return locationDetail;
    }
}
