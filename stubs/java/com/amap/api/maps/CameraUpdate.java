// Stand-in for AMap's camera move: fits a coordinate rectangle into the view, less the paddings,
// on the Web Mercator plane (256 px tiles), and gives the resulting centre and zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private final LatLngBounds bounds;
    private final int left, right, top, bottom;

    CameraUpdate(LatLngBounds bounds, int left, int right, int top, int bottom) {
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    CameraPosition apply(int width, int height) {
        double x0 = x(bounds.southwest.longitude), x1 = x(bounds.northeast.longitude);
        double y0 = y(bounds.northeast.latitude), y1 = y(bounds.southwest.latitude);
        double availW = Math.max(1, width - left - right);
        double availH = Math.max(1, height - top - bottom);
        double zoom = MAX_ZOOM;
        if (x1 - x0 > 0) {
            zoom = Math.min(zoom, log2(availW / (256.0 * (x1 - x0))));
        }
        if (y1 - y0 > 0) {
            zoom = Math.min(zoom, log2(availH / (256.0 * (y1 - y0))));
        }
        zoom = Math.max(MIN_ZOOM, zoom);
        double world = 256.0 * Math.pow(2, zoom);
        // the rectangle's centre sits in the middle of the padded area, so the view centre moves
        // by half the padding difference
        double cx = (x0 + x1) / 2 + (right - left) / 2.0 / world;
        double cy = (y0 + y1) / 2 + (bottom - top) / 2.0 / world;
        return new CameraPosition(new LatLng(lat(cy), cx * 360.0 - 180.0), (float) zoom);
    }

    private static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
