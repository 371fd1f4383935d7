/*
 * Stands in for Geocoder under Robolectric, answering from a place list loaded once and shared by
 * every instance. Reverse lookups keep places within 10000 m of the point, sort them nearest first
 * and cut the list to maxResults. Name lookups match the whitespace-stripped query against each
 * place's address fields as substrings, in file order.
 */
package sjz.cn.bill.placeorder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder (a map database the host does not have): places read from the file named by the
 * property device.places, else the resource device-places.txt, one a line:
 * name|province|city|district|street|lng,lat. Reverse geocoding answers the places within 10 km, nearest
 * first; a name search the places whose full address holds the words, or whose street and name the words hold.
 */
@Implements(Geocoder.class)
public class DevicePlaces {
    /**
     * Null until the first places() call; afterwards the same list is returned, so a later change
     * to device.places is not read.
     */
    private static List<Address> places;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> near = new ArrayList<>();
        // The distance is computed again inside the sort comparator, once per comparison.
        for (Address a : places()) if (metres(a, latitude, longitude) <= 10000) near.add(a);
        near.sort((x, y) -> Double.compare(metres(x, latitude, longitude), metres(y, latitude, longitude)));
        // Copied out of the view, so callers can change the result; e.g. five places in range with
        // maxResults 3 give the three nearest.
        return new ArrayList<>(near.subList(0, Math.min(maxResults, near.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        // Whitespace is stripped, so "中山路 8号" and "中山路8号" search alike; a null or blank name
        // matches nothing because of the isEmpty test below.
        String words = name == null ? "" : name.replaceAll("\\s", "");
        for (Address a : places()) {
            String full = a.getAdminArea() + a.getLocality() + a.getSubLocality() + a.getThoroughfare() + a.getFeatureName();
            String own = a.getThoroughfare() + a.getFeatureName();
            // A street 中山路 with name 8号 matches the query "中山路8号" through words.contains(own),
            // even when the query carries no province or city.
            if (!words.isEmpty() && (full.contains(words) || words.contains(own) || words.contains(a.getFeatureName())
                    || a.getFeatureName().contains(words) || a.getThoroughfare().contains(words))) {
                found.add(a);
            }
            if (found.size() >= maxResults) break;
        }
        return found;
    }

    private static double metres(Address a, double lat, double lng) {
        float[] out = new float[1];
        // distanceBetween writes the distance in metres into out[0].
        android.location.Location.distanceBetween(lat, lng, a.getLatitude(), a.getLongitude(), out);
        return out[0];
    }

    private static synchronized List<Address> places() {
        // Synchronized, so two first calls cannot both build the list.
        if (places != null) return places;
        places = new ArrayList<>();
        String file = System.getProperty("device.places");
        // The device.places property wins over the bundled resource; without either, the list
        // stays empty.
        try (InputStream in = file != null ? new java.io.FileInputStream(file) : DevicePlaces.class.getResourceAsStream("/device-places.txt")) {
            if (in == null) return places;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split("\\|");
                // Comment lines and lines without exactly six fields are skipped; a trailing empty
                // field is dropped by split, so such a line is skipped too.
                if (line.startsWith("#") || f.length != 6) continue;
                String[] ll = f[5].split(",");
                Address a = new Address(Locale.CHINA);
                a.setFeatureName(f[0]);
                a.setAdminArea(f[1]);
                a.setLocality(f[2]);
                a.setSubLocality(f[3]);
                a.setThoroughfare(f[4]);
                // The last field is longitude first, then latitude.
                a.setLongitude(Double.parseDouble(ll[0]));
                a.setLatitude(Double.parseDouble(ll[1]));
                places.add(a);
            }
        } catch (IOException e) {
            throw new IllegalStateException("device places", e);
        }
        return places;
    }
}
