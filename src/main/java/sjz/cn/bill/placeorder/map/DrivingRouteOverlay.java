/*
 * Supplies RouteOverlay with a driving path's coordinates and a blue route colour.
 */
package sjz.cn.bill.placeorder.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private DrivePath mDrivePath;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.mDrivePath = path;
    }

    @Override
    protected List<LatLonPoint> getStepPoints() {
        // Concatenates each step's polyline in step order; a null path or step list yields an
        // empty list, so the drawn route is just the start-to-end segment.
        List<LatLonPoint> points = new ArrayList<>();
        if (mDrivePath != null && mDrivePath.getSteps() != null) {
            for (DriveStep step : mDrivePath.getSteps()) {
                points.addAll(step.getPolyline());
            }
        }
        return points;
    }

    @Override
    protected int getRouteColor() {
        // Opaque ARGB colour, with full alpha in the top byte.
        return 0xff537edc;
    }
}
