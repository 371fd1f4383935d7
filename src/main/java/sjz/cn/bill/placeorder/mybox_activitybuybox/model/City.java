/*
 * Serializable region at province, city or district level, parsed by Gson from query_region items
 * and passed through Bundles by the address picker.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 省、市、区一级的地区（query_region 返回的列表项）
 */
public class City implements Serializable {

    public int regionId;
    public String name;
    /**
     * ActivityFillAddressDetail treats a center of zero for both values as unknown.
     */
    public double centerLatitude;
    public double centerLongitude;

    public City() {
    }

    public City(int regionId, String name) {
        this.regionId = regionId;
        this.name = name;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNameEmpty() {
        return TextUtils.isEmpty(name);
    }
}
