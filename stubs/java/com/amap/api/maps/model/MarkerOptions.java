// Stand-in for AMap's marker options: keeps what a marker is drawn with.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng position;
    /**
     * Icon and draggable are only stored; the AMap SDK draws and drags markers by them.
     */
    private BitmapDescriptor icon;
    private String title;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

}
