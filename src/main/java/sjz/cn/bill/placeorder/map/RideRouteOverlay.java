/*
 * Feeds RouteOverlay with a cycling path's coordinates and a green route colour.
 */
package sjz.cn.bill.placeorder.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层
 */
public class RideRouteOverlay extends RouteOverlay {
    private RidePath mRidePath;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.mRidePath = path;
    }

    @Override
    protected List<LatLonPoint> getStepPoints() {
        // Joins every step's polyline in order; with a null path or steps the list is empty and
        // RouteOverlay draws a straight line between start and end.
        List<LatLonPoint> points = new ArrayList<>();
        if (mRidePath != null && mRidePath.getSteps() != null) {
            for (RideStep step : mRidePath.getSteps()) {
                points.addAll(step.getPolyline());
            }
        }
        return points;
    }

    @Override
    protected int getRouteColor() {
        // Colour packed as ARGB with full alpha; the green sets cycling routes apart from the blue
        // driving ones.
        return 0xff3ec58a;
    }
}
