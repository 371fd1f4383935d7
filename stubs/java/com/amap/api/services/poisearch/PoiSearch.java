// Stand-in for the AMap search SDK's POI search: keyword search hands on to Android's Geocoder by
// name, a nearby search (bound, no keyword) to the Geocoder at the bound's centre; the answers are
// kept to the city (if limited) and the bound's circle, sorted by distance if asked, and paged.
// Answers come on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.DeviceGeocoder;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        /**
         * Stored but never read by search, so the category does not narrow the answers here as it
         * does in AMap's POI search.
         */
        private final String category;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean distanceSort = true;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

    }

    private final Context context;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final SearchBound searchBound = bound;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = AMapException.CODE_AMAP_SUCCESS;
                List<PoiItem> page = new ArrayList<>();
                try {
                    page = search(searchBound);
                } catch (IOException | IllegalArgumentException e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, searchBound, page), code);
                }
            }
        });
    }

    private List<PoiItem> search(final SearchBound searchBound) throws IOException {
        int size = Math.max(1, query.pageSize);
        int page = Math.max(query.pageNum, 1) - 1;
        int wanted = size * (page + 1);
        List<Address> addresses;
        String keyword = query.queryString == null ? "" : query.queryString.trim();
        if (!keyword.isEmpty()) {
            addresses = DeviceGeocoder.fromName(context, keyword, wanted);
        } else if (searchBound != null && searchBound.center != null) {
            addresses = DeviceGeocoder.fromLocation(context, searchBound.center, wanted);
        } else {
            addresses = new ArrayList<>();
        }
        List<PoiItem> items = new ArrayList<>();
        for (Address a : addresses) {
            if (query.cityLimit && !DeviceGeocoder.inCity(a, query.city)) {
                continue;
            }
            LatLonPoint p = DeviceGeocoder.point(a);
            if (searchBound != null && searchBound.center != null && p != null
                    && p.distanceTo(searchBound.center) > searchBound.range) {
                continue;
            }
            items.add(toItem(a, p));
        }
        if (searchBound != null && searchBound.center != null && query.distanceSort) {
            final LatLonPoint c = searchBound.center;
            Collections.sort(items, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem x, PoiItem y) {
                    return Double.compare(distance(x, c), distance(y, c));
                }
            });
        }
        int from = Math.min(items.size(), page * size);
        int to = Math.min(items.size(), from + size);
        return new ArrayList<>(items.subList(from, to));
    }

    private static double distance(PoiItem item, LatLonPoint center) {
        return item.getLatLonPoint() == null ? Double.MAX_VALUE : item.getLatLonPoint().distanceTo(center);
    }

    private static PoiItem toItem(Address a, LatLonPoint p) {
        String title = a.getFeatureName() != null ? a.getFeatureName() : DeviceGeocoder.format(a);
        String snippet = nz(a.getThoroughfare()) + nz(a.getSubThoroughfare());
        if (snippet.isEmpty()) {
            snippet = DeviceGeocoder.format(a);
        }
        return new PoiItem(p, title, snippet, nz(a.getAdminArea()), nz(DeviceGeocoder.city(a)), nz(a.getSubLocality()));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
