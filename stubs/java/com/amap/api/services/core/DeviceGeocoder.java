// Part of the AMap search stand-in (no AMap class): hands geocoding on to Android's Geocoder and
// reads its Address answers.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeviceGeocoder {

    private DeviceGeocoder() {
    }

    public static List<Address> fromLocation(Context context, LatLonPoint point, int max) throws IOException {
        if (context == null || point == null || !Geocoder.isPresent()) {
            return new ArrayList<>();
        }
        List<Address> list = new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), max);
        return list == null ? new ArrayList<Address>() : list;
    }

    public static List<Address> fromName(Context context, String name, int max) throws IOException {
        if (context == null || name == null || name.trim().isEmpty() || !Geocoder.isPresent()) {
            return new ArrayList<>();
        }
        List<Address> list = new Geocoder(context).getFromLocationName(name, max);
        return list == null ? new ArrayList<Address>() : list;
    }

    public static LatLonPoint point(Address a) {
        return a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
    }

    /** The city: the locality, or the province for places the geocoder files under it. */
    public static String city(Address a) {
        return a.getLocality() != null ? a.getLocality() : a.getAdminArea();
    }

    public static String format(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            return a.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        String city = city(a);
        append(sb, a.getAdminArea());
        if (city != null && !city.equals(a.getAdminArea())) {
            append(sb, city);
        }
        append(sb, a.getSubLocality());
        append(sb, a.getThoroughfare());
        append(sb, a.getSubThoroughfare());
        append(sb, a.getFeatureName());
        return sb.toString();
    }

    /** True if the address lies in the named city ("石家庄" matches "石家庄市"). */
    public static boolean inCity(Address a, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        for (String part : new String[]{a.getLocality(), a.getAdminArea(), a.getSubAdminArea()}) {
            if (part != null && !part.isEmpty() && (part.contains(city) || city.contains(part))) {
                return true;
            }
        }
        return false;
    }

    private static void append(StringBuilder sb, String part) {
        if (part != null) {
            sb.append(part);
        }
    }
}
