/*
 * Starts turn-by-turn navigation in the Gaode, Baidu or Tencent map app through view intents. It
 * also measures road distance between two points with the AMap route search, and converts between
 * coordinates and addresses with AMap geocoding. Every query is asynchronous: each call creates
 * its own RouteSearch or GeocodeSearch, attaches an anonymous listener, then starts the request,
 * so results reach the caller only through a TextView update or a callback. Distance measuring
 * picks a riding route below a 20 km straight-line distance and a driving route otherwise, and
 * falls back to driving when a riding search returns an error code. All instance methods depend on
 * the Context given to the constructor.
 */
package sjz.cn.bill.placeorder.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.NodalPointBean;

public class MapUtils {
    private static final String TAG = "MapUtils";

    /**
     * Used both to start navigation activities and to build every search object, and held for the
     * object's whole lifetime.
     */
    Context mContext;

    public MapUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Package names of the three map apps; only GAODE is used to bind an intent, while the Baidu
     * and Tencent intents are resolved by their URI schemes alone.
     */
    public static final String GAODE = "com.autonavi.minimap";
    public static final String BAIDU = "com.baidu.BaiduMap";
    public static final String TENCENT = "com.tencent.map";

    public static final int ID_BAIDU = 1;
    public static final int ID_GAODE = 2;
    public static final int ID_TENCENT = 3;

    /**
     * Opens a route plan to the given point with the coordinates passed unchanged; the fixed dev,
     * t and rideType parameters go to the app as written. Because the intent is bound to GAODE,
     * startActivity throws ActivityNotFoundException when no activity in that package handles it.
     */
    public void startNavigateGaode(double latitute, double longitude, String name) {
        StringBuffer stringBuffer = new StringBuffer().append("androidamap://route/plan?").append("sourceApplication=").append("amap").append("&dev=").append(0).append("&t=").append(3).append("&rideType=elebike").append("&dlat=").append(latitute).append("&dlon=").append(longitude).append("&dname=").append(name);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        intent.setPackage(GAODE);
        mContext.startActivity(intent);
    }

    public void startNavigateBaidu(double latitute, double longitude, String name) {
        // The point goes through gd2bd before it is written into the destination's latlng field,
        // and mode=riding asks Baidu for a riding route.
        LatLng lag1 = gd2bd(latitute, longitude);
        StringBuffer stringBuffer = new StringBuffer().append("baidumap://map/direction?").append("origin=我的位置").append("&destination=name:").append(name).append("|latlng:").append(lag1.latitude + "," + lag1.longitude).append("&mode=riding").append("&sy=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }

    /**
     * Tencent receives the coordinates as given, in "lat,lng" order in tocoord, with a cycling
     * route type.
     */
    public void startNavigateTencent(double latitute, double longitude, String name) {
        StringBuffer stringBuffer = new StringBuffer().append("qqmap://map/routeplan?").append("type=cycle").append("&from=我的位置").append("&to=").append(name).append("&tocoord=").append(latitute + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }

    /**
     * Straight-line limit in meters (AMapUtils.calculateLineDistance returns meters) below which a
     * riding route is requested instead of a driving one.
     */
    public static final int MAX_RIDE_DISTANCE = 20_000;

    /**
     * Reports the route distance in meters through callBack, or 0 when no route is found. Example:
     * points 5 km apart send a ride query, and the first path's distance is reported. If that ride
     * search returns an error code, a drive query is issued on the same RouteSearch, and its
     * listener reports the driving distance.
     */
    public void calculateRideLength(LatLonPoint start, LatLonPoint end, CalculateCallBack callBack) {
        if (start != null && end != null) {
            // A fresh RouteSearch per call keeps the listener's captured fromAndTo and callBack
            // tied to this one request.
            RouteSearch mRouteSearch = new RouteSearch(mContext);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
            mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errCode) {
                    if (callBack == null) {
                        return;
                    }
                    // Only error code 1000 with at least one path yields a distance; every other
                    // drive outcome reports 0.
                    if (errCode == 1000 && driveRouteResult != null) {
                        if (driveRouteResult.getPaths() != null) {
                            if (driveRouteResult.getPaths().size() > 0) {
                                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                                callBack.onResult(drivePath.getDistance());
                                Log.i("test calculate", "onDriveRouteSearched: " + drivePath.getDistance());
                                return;
                            }
                        }
                    }
                    callBack.onResult(0);
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int errCode) {
                    if (callBack == null) {
                        return;
                    }
                    // Any ride code other than 1000 falls back to driving; the query is reissued
                    // on mRouteSearch so the answer arrives in onDriveRouteSearched above.
                    if (errCode == 1000) {
                        if (rideRouteResult != null) {
                            if (rideRouteResult.getPaths() != null) {
                                if (rideRouteResult.getPaths().size() > 0) {
                                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                                    callBack.onResult(ridePath.getDistance());
                                    Log.i("test calculate", "onRideRouteSearched: " + ridePath.getDistance());
                                    return;
                                }
                            }
                        }
                    } else {
                        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
                        mRouteSearch.calculateDriveRouteAsyn(query);
                    }
                }
            });
            // Mode is chosen by straight-line distance: 12 km asks for riding, 25 km for driving.
            boolean isRidePath = isRidePath(start, end);
            if (isRidePath) {
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                mRouteSearch.calculateRideRouteAsyn(query);
            } else {
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
                mRouteSearch.calculateDriveRouteAsyn(query);
            }
        } else {
            // A null start or end reports 0 without starting any search.
            callBack.onResult(0);
        }
    }

    /**
     * Returns true only when the straight-line distance is strictly under MAX_RIDE_DISTANCE, so
     * exactly 20 000 m gives false.
     */
    public static boolean isRidePath(LatLonPoint sourcePoint, LatLonPoint targetPoint) {
        LatLng sLatLng = new LatLng(sourcePoint.getLatitude(), sourcePoint.getLongitude());
        LatLng tLatLng = new LatLng(targetPoint.getLatitude(), targetPoint.getLongitude());
        double lineDistance = AMapUtils.calculateLineDistance(sLatLng, tLatLng);
        Log.i(TAG, "isRidePath: sLatLng " + sLatLng.longitude + "," + sLatLng.latitude);
        Log.i(TAG, "isRidePath: tLatLng " + tLatLng.longitude + "," + tLatLng.latitude);
        Log.i(TAG, "isRidePath: lineDistance " + lineDistance);
        if (lineDistance < MAX_RIDE_DISTANCE) {
            return true;
        }
        return false;
    }

    /**
     * Parses four decimal strings and writes the formatted route distance into textView once the
     * search answers. If a string fails to parse, coordinates parsed before it keep their values,
     * the rest stay 0, and the search still runs.
     */
    public void setShowDistance(final TextView textView, String startLl, String startLg, String targetLl, String targetLg) {
        double start_latitude = 0;
        double start_longitude = 0;
        double target_latitude = 0;
        double target_longitude = 0;
        try {
            start_latitude = Double.valueOf(startLl);
            start_longitude = Double.valueOf(startLg);
            target_latitude = Double.valueOf(targetLl);
            target_longitude = Double.valueOf(targetLg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calculateRideLength(new LatLonPoint(start_latitude, start_longitude), new LatLonPoint(target_latitude, target_longitude), new CalculateCallBack() {
            @Override
            public void onResult(double distance) {
                // The distance is truncated to whole meters before Utils.valueOfDistance formats
                // it.
                textView.setText(Utils.valueOfDistance((int) distance));
            }
        });
    }

    /**
     * The source is one "lng,lat" string and the target comes from bean.usedAddress. Example:
     * "114.5,38.0" gives latitude 38.0 and longitude 114.5.
     */
    public void setShowDistance(final TextView textView, String sourceLnglat, NodalPointBean bean) {
        double start_latitude = 0;
        double start_longitude = 0;
        double target_latitude = 0;
        double target_longitude = 0;
        try {
            String[] sourceSplit = sourceLnglat.split(",");
            // a malformed source leaves every coordinate at 0
            if (sourceSplit.length == 2) {
                start_latitude = Double.valueOf(sourceSplit[1]);
                start_longitude = Double.valueOf(sourceSplit[0]);

                target_latitude = bean.usedAddress.latitude;
                target_longitude = bean.usedAddress.longitude;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        calculateRideLength(new LatLonPoint(start_latitude, start_longitude),
                new LatLonPoint(target_latitude, target_longitude),
                new CalculateCallBack() {
                    @Override
                    public void onResult(double distance) {
                        textView.setText(Utils.valueOfDistance((int) distance));
                    }
                });
    }

    /**
     * Reverse-geocodes a "lng,lat" string into textView. Empty input, or input that does not split
     * into exactly two comma parts, returns without touching the view. A non-numeric part makes
     * parseDouble throw NumberFormatException to the caller.
     */
    public void getGeocode(final TextView textView, String lnglat) {
        if (TextUtils.isEmpty(lnglat)) {
            return;
        }
        String[] split = lnglat.split(",");
        if (split.length != 2) {
            return;
        }
        double latitude = Double.parseDouble(split[1]);
        double longitude = Double.parseDouble(split[0]);
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Searches within a 200 meter radius of the point, in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int type) {
                // The result code is not checked: any non-null address is shown, and a missing one
                // leaves the view as it was.
                if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                final String name = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                textView.setText(name);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int type) {

            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Reports "" for empty or badly split input and for a missing result, so once parsing succeeds
     * the callback is called exactly once per request.
     */
    public void getGeocode(String lnglat, final CallbackGeocode callbackGeocode) {
        if (TextUtils.isEmpty(lnglat)) {
            callbackGeocode.onGeocode("");
            return;
        }
        String[] split = lnglat.split(",");
        if (split.length != 2) {
            callbackGeocode.onGeocode("");
            return;
        }
        double latitude = Double.parseDouble(split[1]);
        double longitude = Double.parseDouble(split[0]);
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int type) {
                if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    callbackGeocode.onGeocode("");
                    return;
                }
                final String name = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                callbackGeocode.onGeocode(name);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int type) {

            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Forward-geocodes addressName within city, where null becomes "". The raw GeocodeResult is
     * passed on only for code 1000; any other code reports false with null, so callers must check
     * isOk before reading the result.
     */
    public void getGeoCodeLatLng(String addressName, String city,final CallbackGeocodeLatlng callbackGeocodeLatlng){
        // name表示地址关键字，city表示地址的大致范围，可为空
        GeocodeQuery query = new GeocodeQuery(addressName, city == null ? "" : city);
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            // 地址转坐标系监听
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if (1000 == i){
                    callbackGeocodeLatlng.onGeocodeLatlng(true,geocodeResult);
                }else{
                    callbackGeocodeLatlng.onGeocodeLatlng(false,null);
                }
            }
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // 逆地址
            }
        });
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 高德转百度
     */
    private LatLng gd2bd(double gd_lat, double gd_lon) {
        // Treats (lon, lat) as a point in a plane and turns it into a radius z and an angle theta,
        // each adjusted by a small trigonometric term. It then rebuilds x and y from them and
        // shifts both by fixed offsets; the result is returned in (lat, lon) order.
        double x = gd_lon, y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double bd_lat = z * Math.sin(theta) + 0.006;
        double bd_lon = z * Math.cos(theta) + 0.0065;
        return new LatLng(bd_lat, bd_lon);

    }

    /**
     * Receives the formatted address, or "" when there is none.
     */
    public interface CallbackGeocode {
        void onGeocode(String address);
    }

    /**
     * isOk is true only for code 1000, and geocodeResult is then the SDK result; otherwise it is
     * null.
     */
    public interface CallbackGeocodeLatlng {
        void onGeocodeLatlng(boolean isOk, GeocodeResult geocodeResult);
    }
}
