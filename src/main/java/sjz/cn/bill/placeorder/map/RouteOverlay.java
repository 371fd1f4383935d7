/*
 * Draws a route as one polyline. getRoutePoints frames the subclass's step coordinates with the
 * start and end points. addToMap replaces any earlier line with a new one in the subclass's colour
 * and width, and zoomToSpan fits the camera around the same points. Start and end are converted
 * once in the constructor, while step points are recomputed on each call.
 */
package sjz.cn.bill.placeorder.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * 路线图层的公共部分：把起点、各路段的坐标和终点连成一条线画到地图上，并把镜头移到能看全整条路线的范围
 */
public abstract class RouteOverlay {
    protected Context mContext;
    protected AMap mAMap;
    protected LatLng mStartPoint;
    protected LatLng mEndPoint;
    /**
     * The only line this overlay owns; null when nothing is drawn.
     */
    private Polyline mPolyline;

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.mContext = context;
        this.mAMap = aMap;
        this.mStartPoint = RouteSearchUtils.convertToLatLng(start);
        this.mEndPoint = RouteSearchUtils.convertToLatLng(end);
    }

    /**
     * 各路段的坐标，按行进顺序
     */
    protected abstract List<LatLonPoint> getStepPoints();

    protected abstract int getRouteColor();

    protected float getRouteWidth() {
        return 18;
    }

    private List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<>();
        points.add(mStartPoint);
        points.addAll(RouteSearchUtils.transLatLngByPoint(getStepPoints()));
        points.add(mEndPoint);
        return points;
    }

    /**
     * 添加路线到地图中
     */
    public void addToMap() {
        // Removing first keeps repeated calls from stacking duplicate lines on the map.
        removeFromMap();
        mPolyline = mAMap.addPolyline(new PolylineOptions()
                .addAll(getRoutePoints())
                .width(getRouteWidth())
                .color(getRouteColor()));
    }

    /**
     * 去掉已画的路线
     */
    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    /**
     * 移动镜头到当前的视角
     */
    public void zoomToSpan() {
        if (mAMap == null) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder();
        // Bounds come from the route points rather than the drawn line, so this also works before
        // addToMap; 50dp of padding keeps the ends off the screen edge.
        for (LatLng point : getRoutePoints()) {
            b.include(point);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), Utils.dip2px(50)));
    }
}
