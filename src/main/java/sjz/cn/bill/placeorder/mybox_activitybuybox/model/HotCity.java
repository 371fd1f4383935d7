/*
 * Serializable item of a hot-city list, read through getters. Unlike City it keeps its center
 * coordinates as strings and links to a parent region by parentRegionId.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.model;

import java.io.Serializable;

/**
 * 热门城市（query_hot_cities 返回的列表项）
 */
public class HotCity implements Serializable {

    public int regionId;
    public String regionName;
    public int parentRegionId;
    public String centerLatitude;
    public String centerLongitude;

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public int getParentRegionId() {
        return parentRegionId;
    }

    public String getCenterLatitude() {
        return centerLatitude;
    }

    public String getCenterLongitude() {
        return centerLongitude;
    }
}
