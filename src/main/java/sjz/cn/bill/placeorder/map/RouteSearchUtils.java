/*
 * Draws a bill's travelled path on an AMap. For an ordered list of points it requests a riding
 * route between each consecutive pair, collects the asynchronous answers in pair order, and draws
 * them as one gray polyline that starts at the bill's source point. getHistoryPath is the entry
 * point: searchRoute resets the shared lists and counters and starts every query at once.
 * onRideRouteSearched then counts answers until all queries have replied, builds the polyline and
 * calls SearchCallBack. All state lives in fields, so a new getHistoryPath call replaces a pending
 * one, and only results from the latest RouteSearch are processed.
 */
package sjz.cn.bill.placeorder.map;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.BillInfo;

public class RouteSearchUtils implements RouteSearch.OnRouteSearchListener {
    //主要用于拼接绘制时使用
    List<RouteSearch.FromAndTo> listFormTo;
    /**
     * One ride query per consecutive pair of points, in the same order as listFormTo.
     */
    List<RouteSearch.RideRouteQuery> listQuery;
    /**
     * Successful results, kept sorted by the index of their pair in listFormTo, because answers
     * can arrive in any order.
     */
    List<RideRouteResult> listResult;
    //请求总条数
    int count = 0;
    //请求已收到条数
    int color = 0;


    /**
     * Replaced on every searchRoute call; each listener compares its own search against it to drop
     * answers from older searches.
     */
    RouteSearch mRouteSearch;
    private List<LatLng> mLatLngsOfPath;//途径坐标集合
    private List<RideStep> mRideSteps; //骑行路段集合
    Context mContext;
    AMap aMap;

    public RouteSearchUtils(Context mContext, AMap aMap) {
        this.mContext = mContext;
        this.aMap = aMap;
        mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.setRouteSearchListener(this);
        mLatLngsOfPath = new ArrayList<>();
        mRideSteps = new ArrayList<>();
        listResult = new ArrayList<>();
    }

    /**
     * Supplies the source and target coordinates and the currentStatus read after the last answer
     * arrives; getHistoryPath sets it before any query starts.
     */
    BillInfo mbillInfo;

    /**
     * center must hold at least two points in travel order; fewer points make searchRoute report
     * onFailed.
     */
    public void getHistoryPath(BillInfo billInfo, List<LatLng> center, SearchCallBack searchCallBack) {
        this.mbillInfo = billInfo;
        this.searchCallBack = searchCallBack;
        List<LatLonPoint> latLonPoints = transPointByLatLng(center);
        searchRoute(latLonPoints);
    }

    LatLng startLatLng;
    LatLng curLatLng;
    /**
     * For n points it builds n-1 pairs (i, i+1). Once n is at least 2, the i == 0 test adds
     * nothing beyond i < n-1. Example: 4 points give pairs 0-1, 1-2 and 2-3, so count ends at 3.
     */
    private void searchRoute(List<LatLonPoint> center) {
        final RouteSearch routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
                // Only the search installed by the latest call forwards results; answers for a
                // search that was already replaced are ignored.
                if (routeSearch == mRouteSearch) {
                    RouteSearchUtils.this.onRideRouteSearched(rideRouteResult, errorCode);
                }
            }
        });
        // The new search becomes current before the input check, so even a call that fails at once
        // stops earlier pending answers from being drawn.
        mRouteSearch = routeSearch;
        if (center == null || center.size() < 2) {
            if (searchCallBack != null) {
                searchCallBack.onFailed();
            }
            return;
        }
        // The lists and both counters are reset before queuing, so drawing never mixes segments
        // from an earlier search.
        mLatLngsOfPath.clear();
        mRideSteps.clear();
        listResult.clear();
        listFormTo = new ArrayList<>();
        listQuery = new ArrayList<>();

        count = 0;
        color = 0;

        for (int i = 0; i < center.size(); i++) {
            if (i == 0 || i < center.size() - 1) {
                RouteSearch.FromAndTo fnt = new RouteSearch.FromAndTo(center.get(i), center.get(i + 1));
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fnt);
                listFormTo.add(fnt);
                listQuery.add(query);
                count++;
            }
        }
        // All queries start together, and their answers return in no fixed order.
        for (RouteSearch.RideRouteQuery query : listQuery) {
            mRouteSearch.calculateRideRouteAsyn(query);
        }
    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    SearchCallBack searchCallBack;

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        // Every answer is counted, failed or not, so the drawing step is reached even when some
        // segments fail.
        color++;

        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null && !rideRouteResult.getPaths().isEmpty()) {
                // Inserts the result so listResult stays ordered by pair index. Example: with
                // pairs 0 and 2 stored, pair 1 arrives. At i=0, 1 ≤ 0 fails and this is not the
                // last entry; 1 < 2 holds, so it goes in at position 1.
                int pairIndex = listFormTo.indexOf(rideRouteResult.getRideQuery().getFromAndTo());
                if (listResult.size() != 0) {
                    for (int i = 0; i < listResult.size(); i++) {
                        if (pairIndex <= listFormTo.indexOf(listResult.get(i).getRideQuery().getFromAndTo())) {
                            listResult.add(0, rideRouteResult);
                            break;
                        } else if (i >= listResult.size() - 1) {
                            listResult.add(rideRouteResult);
                            break;
                        } else {
                            if (pairIndex < listFormTo.indexOf(listResult.get(i + 1).getRideQuery().getFromAndTo())) {
                                listResult.add(i + 1, rideRouteResult);
                                break;
                            } else {
                                continue;
                            }

                        }
                    }
                } else {
                    listResult.add(rideRouteResult);
                }
            }
        } else {
            Log.d("testRoute", "失败规划onFailed");
        }
        // Once every query has answered, the first path of each stored result adds its steps to
        // mRideSteps and their polylines to mLatLngsOfPath, in pair order.
        if (color == count) {
            Log.d("testRoute", "规划" + listResult.size());
            for (int i = 0; i < listResult.size(); i++) {
                RideRouteResult routeResult = listResult.get(i);
                RidePath ridePath = routeResult.getPaths().get(0);
                List<RideStep> path = ridePath.getSteps();
                mRideSteps.addAll(path);
                for (RideStep rideStep : path) {
                    mLatLngsOfPath.addAll(transLatLngByPoint(rideStep.getPolyline()));
                }
            }

            LatLng startPoint = new LatLng(mbillInfo.getSourceLatitude(), mbillInfo.getSourceLongitude());
            LatLng endPoint = new LatLng(mbillInfo.getTargetLatitude(), mbillInfo.getTargetLongitude());
            // The line always begins at the bill's source point. For currentStatus 8, 12 or 16 the
            // target point is appended as well; otherwise the line ends where the last computed
            // step ends.
            mLatLngsOfPath.add(0, startPoint);
            if (mbillInfo.currentStatus == 8
                    || mbillInfo.currentStatus == 12
                    || mbillInfo.currentStatus == 16
            ) {
                mLatLngsOfPath.add(endPoint);
                drawRodePath(mLatLngsOfPath);
            } else {
                drawRodePath(mLatLngsOfPath);
            }
            if (searchCallBack != null) {
                // onFailed when no segment succeeded, otherwise onSuccess with the steps of all
                // successful segments in order.
                if (listResult.isEmpty()) {
                    searchCallBack.onFailed();
                } else {
                    searchCallBack.onSuccess(mRideSteps);
                }
            }
        }
    }

    /**
     * Called at most once per getHistoryPath, after all answers are in or at once when there are
     * too few points.
     */
    public interface SearchCallBack {
        void onSuccess(List<RideStep> mRideSteps);

        void onFailed();
    }

    //画地图线用的
    private void drawRodePath(List<LatLng> mLatLngsOfPath) {
        // A single polyline 18 pixels wide in the app's deep gray color.
        aMap.addPolyline(new PolylineOptions()
                .addAll(mLatLngsOfPath).width(18)
                .color(ContextCompat.getColor(mContext, R.color.text_address_color_deep_gray)));
    }

    /**
     * Draws each step as its own polyline in the given color rather than as one joined line.
     */
    private void drawRodePath(List<RideStep> mPaths, int clo) {
        for (RideStep ss : mPaths) {
            aMap.addPolyline(new PolylineOptions()
                    .addAll(transLatLngByPoint(ss.getPolyline())).width(18)
                    .color(clo));
        }
    }

    /**
     * LatLng列表转换为LatLonPoint列表
     */
    private List<LatLonPoint> transPointByLatLng(List<LatLng> points) {
        // Converts each point in order, so the output has the same length and order as the input.
        List<LatLonPoint> mLatLngsOfPath = new ArrayList<LatLonPoint>();
        for (int i = 0; i < points.size(); i++) {
            mLatLngsOfPath.add(convertToPoint(points.get(i)));
        }
        return mLatLngsOfPath;
    }

    /**
     * Keeps the input order; onRideRouteSearched uses it to turn each step's polyline into map
     * points.
     */
    public static List<LatLng> transLatLngByPoint(List<LatLonPoint> points) {
        List<LatLng> mLatLngsOfPath = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i++) {
            mLatLngsOfPath.add(convertToLatLng(points.get(i)));
        }
        return mLatLngsOfPath;
    }

    /**
     * 把LatLng对象转化为LatLonPoint对象
     */
    public static LatLonPoint convertToPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Picks a color from color % 3: 1 gives black, 2 gives blue and 0 gives red.
     */
    private int getcolor() {
        switch (color % 3) {
            case 1:
                return Color.BLACK;
            case 2:
                return Color.BLUE;
            case 0:
                return Color.RED;
        }
        return Color.YELLOW;
    }


}
