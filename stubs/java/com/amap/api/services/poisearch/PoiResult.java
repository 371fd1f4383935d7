// Stand-in for the AMap search SDK's POI answer: one page of places.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final PoiSearch.SearchBound bound;
    private final List<PoiItem> pois;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, List<PoiItem> pois) {
        this.query = query;
        this.bound = bound;
        this.pois = pois;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
