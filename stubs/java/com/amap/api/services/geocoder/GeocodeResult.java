// Stand-in for the AMap search SDK's geocoding answer.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    /**
     * Kept but never returned; AMap's GeocodeResult returns its query from getGeocodeQuery.
     */
    private final GeocodeQuery query;
    private final List<GeocodeAddress> addressList;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addressList) {
        this.query = query;
        this.addressList = addressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addressList;
    }
}
