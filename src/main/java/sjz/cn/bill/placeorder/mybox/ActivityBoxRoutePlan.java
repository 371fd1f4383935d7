/*
 * Plans and draws a ride or driving route between two addresses passed in the launching intent,
 * and shows both addresses above the map. onCreate must run mMapView.onCreate before reading the
 * map, then initData to load the addresses and points, then the address views that read them, and
 * only then searchRouteResult. The RouteSearch reply arrives on a listener callback that clears
 * the map, draws the first path with a matching overlay and adds start/end markers; a failed ride
 * search falls back to a driving search. The MapView's lifecycle calls are forwarded from the
 * activity's own.
 */
package sjz.cn.bill.placeorder.mybox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.map.DrivingRouteOverlay;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.map.RideRouteOverlay;
import sjz.cn.bill.placeorder.model.AddressInfo;

/**
 * 路径规划
 */
public class ActivityBoxRoutePlan extends BaseActivity implements AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    AMap aMap;
    MapView mMapView;
    TextView tvSrcAddress, tvSrcAddressDetail, tvSrcDistance;
    TextView tvTarAddress, tvTarAddressDetail, tvTarDistance;
    LinearLayout mllStartEnd;
    /**
     * Created once and reused for every search, so repeated searches don't stack dialogs.
     */
    private ProgressDialog progDialog = null;
    private RouteSearch mRouteSearch;

    //定义一个起点
    private LatLonPoint mStartPoint;
    //定义一个终点
    private LatLonPoint mEndPoint;
    private AddressInfo mStartAddress;
    private AddressInfo mEndAddress;

    /**
     * startType and endType tag which marker getMarkerView builds.
     */
    int currentType = 0;
    int startType = 1;
    int endType = 2;

    public static final String KEY_DISTANCE = "key_distance";
    public static final String KEY_START_ADDRESS = "start_address";
    public static final String KEY_END_ADDRESS = "end_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_plan);

        mMapView = (MapView) findViewById(R.id.mv_map);
        // The MapView needs its onCreate before getMap, or the map isn't ready to configure.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        mllStartEnd = (LinearLayout) findViewById(R.id.ll_start_end);
        // initData has to run first because the address views and the search read the fields it
        // fills.
        initData();
        initStartAndEndAddress();
        searchRouteResult();
    }

    private void initStartAndEndAddress() {
        tvSrcAddress = (TextView) findViewById(R.id.tv_sender_address);
        tvSrcAddressDetail = (TextView) findViewById(R.id.tv_sender_address_detail);
        tvSrcDistance = (TextView) findViewById(R.id.tv_sender_distance);
        tvSrcDistance.setVisibility(View.GONE);
        tvTarAddress = (TextView) findViewById(R.id.tv_receiver_address);
        tvTarAddressDetail = (TextView) findViewById(R.id.tv_receiver_address_detail);
        tvTarDistance = (TextView) findViewById(R.id.tv_receiver_distance);
        tvTarDistance.setVisibility(View.GONE);

        // Street location and user-typed text are joined with no separator; location "A" with
        // input "B" shows "AB", and empty input shows just "A".
        String mStartAd = mStartAddress.location;
        if (!TextUtils.isEmpty(mStartAddress.userInputAddress)) {
            mStartAd += mStartAddress.userInputAddress;
        }
        String mEndAd = mEndAddress.location;
        if (!TextUtils.isEmpty(mEndAddress.userInputAddress)) {
            mEndAd += mEndAddress.userInputAddress;
        }

        tvSrcAddress.setText(mStartAd);
        tvSrcAddressDetail.setText(mStartAddress.locationDetail);
        tvTarAddress.setText(mEndAd);
        tvTarAddressDetail.setText(mEndAddress.locationDetail);
    }

    private void initData() {
        Intent intent = getIntent();
        mStartAddress = (AddressInfo) intent.getSerializableExtra(KEY_START_ADDRESS);
        mEndAddress = (AddressInfo) intent.getSerializableExtra(KEY_END_ADDRESS);
        double srcLat = mStartAddress.latitude;
        double srcLong = mStartAddress.longitude;
        double tarLat = mEndAddress.latitude;
        double tarLong = mEndAddress.longitude;
        // If there is no current location fix, both points stay null, so searchRouteResult shows
        // the start-point failure toast and no route is requested.
        if (GDLocationClient.mCurrentAmapLocation == null) {
            Toast.makeText(this, "正在获取位置信息，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        mStartPoint = new LatLonPoint(srcLat, srcLong);
        mEndPoint = new LatLonPoint(tarLat, tarLong);
    }

    /**
     * Called after each drawn route, since every route callback clears the map, markers included.
     */
    private void setfromandtoMarker() {
        aMap.addMarker(new MarkerOptions()
                .position(convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromView(getMarkerView(startType))));
        aMap.addMarker(new MarkerOptions()
                .position(convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromView(getMarkerView(endType))));
    }

    private View getMarkerView(int type) {
        // Inflated with no parent because the view is only turned into a bitmap icon.
        View view = LayoutInflater.from(this).inflate(R.layout.item_my_pos_map, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        if (type == startType) {
            // Only the start marker swaps its flag icon; the end marker keeps the layout's own
            // image.
            ImageView ivFlag = (ImageView) view.findViewById(R.id.iv_flag);
            ivFlag.setImageResource(R.drawable.map_start_small);
            // A null location leaves the label at the layout's default text.
            if (mStartAddress.location != null) {
                tvName.setText(mStartAddress.location);
            }
        } else {
            if (mEndAddress.location != null) {
                tvName.setText(mEndAddress.location);
            }
        }
        return view;
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult() {
        if (mStartPoint == null) {
            Toast.makeText(this, "起点位置获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEndPoint == null) {
            Toast.makeText(this, "终点位置获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);

        // MapUtils.isRidePath picks between ride and driving planning from the two points.
        if (MapUtils.isRidePath(mStartPoint, mEndPoint)) {
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
            mRouteSearch.calculateRideRouteAsyn(query);
        } else {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    0, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // The same dialog is reused and can be cancelled, which hides it without stopping the
        // search.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("规划路径中...");
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    public void click_back(View v) {
        this.finish();
    }


    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int i) {
    }

    @Override
    public synchronized void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The map is cleared before the result is checked, so an earlier route and markers vanish
        // even when this search fails.
        aMap.clear();// 清理地图上的所有覆盖物
        dissmissProgressDialog();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // A success with no paths dismisses the dialog but draws nothing and shows no message;
            // only the first path is drawn.
            if (result != null && result.getPaths() != null && !result.getPaths().isEmpty()) {
                drawRoute(result.getPaths().get(0));
            }
        } else {
            Toast.makeText(this, "路径规划失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 骑行路线
     */
    @Override
    public synchronized void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        aMap.clear();// 清理地图上的所有覆盖物
        // The dialog is dismissed only on success; on fallback it stays shown until
        // onDriveRouteSearched dismisses it.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && rideRouteResult != null
                && rideRouteResult.getPaths() != null && !rideRouteResult.getPaths().isEmpty()) {
            dissmissProgressDialog();
            drawRoute(rideRouteResult.getPaths().get(0));
        } else {
            // 骑行规划失败时改用驾车路径规划
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    0, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * Route search works in LatLonPoint while the map takes LatLng, so points are converted for
     * markers.
     */
    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public void onMapClick(LatLng latLng) {

    }

    /**
     * Returning false leaves marker taps to the map's default handling.
     */
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    public void onInfoWindowClick(Marker marker) {

    }


    /**
     * Returning null here and from getInfoContents leaves the info window to the map's default.
     */
    public View getInfoWindow(Marker marker) {
        return null;
    }


    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int i) {
    }


    /**
     * The overlay is chosen by the path's runtime type; a path of any other type draws no line but
     * still gets markers.
     */
    private void drawRoute(Path path) {
        if (path instanceof RidePath) {
            RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, (RidePath) path,
                    mStartPoint, mEndPoint);
            rideRouteOverlay.addToMap();
            // Moves the camera so the whole route fits on screen.
            rideRouteOverlay.zoomToSpan();
        } else if (path instanceof DrivePath) {
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                    this, aMap, (DrivePath) path, mStartPoint, mEndPoint);
            drivingRouteOverlay.addToMap();
            drivingRouteOverlay.zoomToSpan();
        }
        // Markers go on after the overlay, so each draw ends with both endpoints marked.
        setfromandtoMarker();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

}
