// Stand-in for the AMap search SDK's geocoder: hands both directions on to Android's Geocoder and
// answers on the main looper. No place known gives code 1000 with an empty answer; a geocoder
// failure gives CODE_AMAP_CLIENT_IO_EXCEPTION with the same empty answer.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.DeviceGeocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = AMapException.CODE_AMAP_SUCCESS;
                String formatted = "";
                if (query == null || query.getPoint() == null) {
                    code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
                } else {
                    try {
                        List<Address> list = DeviceGeocoder.fromLocation(context, query.getPoint(), 1);
                        if (!list.isEmpty()) {
                            formatted = DeviceGeocoder.format(list.get(0));
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                    }
                }
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(formatted)), code);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = AMapException.CODE_AMAP_SUCCESS;
                List<GeocodeAddress> found = new ArrayList<>();
                if (query == null || query.getLocationName() == null || query.getLocationName().trim().isEmpty()) {
                    code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
                } else {
                    try {
                        for (Address a : DeviceGeocoder.fromName(context, query.getLocationName(), 10)) {
                            // The query city is matched only as a name substring of the address's
                            // locality or admin areas, so a citycode or adcode, which AMap's
                            // service also accepts there, finds nothing here.
                            if (DeviceGeocoder.inCity(a, query.getCity())) {
                                found.add(new GeocodeAddress(DeviceGeocoder.format(a), a.getAdminArea(),
                                        DeviceGeocoder.city(a), a.getSubLocality(), DeviceGeocoder.point(a)));
                            }
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                    }
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, found), code);
                }
            }
        });
    }
}
