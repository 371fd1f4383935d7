/*
 * Shows, on an AMap map, where the courier for an order is relative to the order's pickup or
 * delivery point, together with the route distance between them. `initData` reads the order's
 * point and face type from the starting `Intent`. `query_deliveryman_location` then posts a JSON
 * request; on success the reply is parsed into `DeliverymanInfo`, and `dealWithDeliveryInfo`
 * places both markers, fits the camera and starts an asynchronous route search. The route
 * callbacks draw the first returned path and show its length in metres or kilometres. The refresh
 * button repeats the whole query, and leaving always returns `RESULT_OK`.
 */
package sjz.cn.bill.placeorder.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;

/**
 * Most listener methods are empty or return null/false; only the drive and ride route callbacks do
 * work.
 */
public class ActivityDeliveryLocation  extends BaseActivity implements
        AMap.OnMapClickListener,AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    MapView mMapView;
    AMap aMap;

    ImageView mivDeliverHeader;
    TextView  mtvDeliverName;
    TextView  mtvDeliverAddressType;
    TextView  mtvDeliverDistance;
    TextView  mtvDeliverUnit;
    ImageButton mibRefresh;

    /**
     * Stays null until a location query returns nonzero coordinates, which `searchRouteResult` and
     * `zoomToSpan` check.
     */
    private LatLonPoint mDeliveryPoint;
    /**
     * Holds `TYPE_PICK_GOODS` or `TYPE_DELIVERY_GOODS` from the intent and picks the target marker
     * icon and the distance label.
     */
    private int mFaceType = 0;
    //订单标签
    private int mBillId = 0;
    /**
     * Null when the intent lacked either coordinate or supplied 0, in which case the location
     * query stops with a toast.
     */
    private LatLonPoint mBillPoint;
    private RouteSearch mRouteSearch;

    private ProgressDialog progDialog = null;// 搜索时进度条

    public static final String KEY_DELIVERYLOC_FACE_TYPE = "key_delivery_location_face_type";
    public static final String KEY_BILL_ID = "bill_id";
    public static final String KEY_BILL_LAT = "bill_lat";
    public static final String KEY_BILL_LNG = "bill_lng";

    public static final int TYPE_PICK_GOODS = 0;//取货
    public static final int TYPE_DELIVERY_GOODS = 1;//送货

    /**
     * Marker kinds for `getMarkerView`, numbered independently of the `TYPE_` constants:
     * `pickType` equals `TYPE_DELIVERY_GOODS` numerically, so `setfromandtoMarker` translates
     * between them.
     */
    final int deliverType = 0;
    final int pickType = 1;
    final int sendType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delivery_location);

        mMapView = (MapView) findViewById(R.id.mv_map);
        // `MapView` needs its lifecycle forwarded; the matching destroy call is in `onDestroy`.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);

        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

        initView();

        initData();

    }

    private void initView(){

        mivDeliverHeader = (ImageView) findViewById(R.id.iv_deliverynam_header);
        mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
        mtvDeliverAddressType = (TextView) findViewById(R.id.tv_deliver_address_type);
        mtvDeliverDistance = (TextView) findViewById(R.id.tv_deliver_distance);
        mtvDeliverUnit = (TextView) findViewById(R.id.tv_deliver_unit);

        mibRefresh = (ImageButton) findViewById(R.id.ib_refresh);

    }

    private void initData() {

        Intent intent = getIntent();
        // When the extra is absent, the screen falls back to pickup mode.
        mFaceType = intent.getIntExtra(KEY_DELIVERYLOC_FACE_TYPE,TYPE_PICK_GOODS);
        mBillId = intent.getIntExtra(KEY_BILL_ID,0);
        // The caller must supply both coordinates as float extras; any that are absent read as 0.
        float lat = intent.getFloatExtra(KEY_BILL_LAT,0.0f);
        float lng = intent.getFloatExtra(KEY_BILL_LNG,0.0f);

        // A zero in either coordinate counts as missing and leaves `mBillPoint` null.
        if (lat != 0 && lng != 0){
            mBillPoint = new LatLonPoint(lat,lng);
        }

        query_deliveryman_location();

    }

    private void query_deliveryman_location() {

        if (mBillPoint == null){
            Toast.makeText(this,"订单信息错误",Toast.LENGTH_SHORT).show();
            return;
        }

        // The request body names the server interface and sends `mBillId` as `userBillId`,
        // formatted with `%d`.
        String param = String.format("{\n" +
                "\t\"interface\":\"query_deliveryman_current_location\",\n" +
                "\t\"userBillId\":%d\n" +
                "}\n", mBillId);
        TaskHttpPost task = new TaskHttpPost(ActivityDeliveryLocation.this, param, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {

                // A null response is treated as a network failure.
                if (response == null) {
                    Toast.makeText(ActivityDeliveryLocation.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                Gson gson = new Gson();
                // Gson fills fields by matching names, and only `returnCode` 0 counts as success.
                DeliverymanInfo result = gson.fromJson(response, DeliverymanInfo.class);
                if (result == null)
                    return;

                if (result.returnCode == 0) {
                    dealWithDeliveryInfo(result);
                } else {
                    Toast.makeText(ActivityDeliveryLocation.this, "获取骑手信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.execute();

    }

    private void dealWithDeliveryInfo(DeliverymanInfo response){

        // An empty name or image URL leaves what the layout already shows.
        if (!TextUtils.isEmpty(response.trueName)){
            mtvDeliverName.setText(response.trueName);
        }

        if (!TextUtils.isEmpty(response.headerImageURL)) {
            Utils.showImage(mivDeliverHeader, Utils.getAbsoluteURL(response.headerImageURL), R.drawable.header_delivery_default);
        }

        // Gson leaves absent coordinates at 0.0, so a coordinate of exactly 0 counts as missing.
        if (response.latitude == 0 || response.longitude == 0) {
            Toast.makeText(this,"派送人位置获取失败",Toast.LENGTH_SHORT).show();
            return;
        }
        mDeliveryPoint = new LatLonPoint(response.latitude,response.longitude);

        // Markers first, then the camera, then the route search; the route overlay later adds its
        // own zoom on top of this camera move.
        setfromandtoMarker();

        zoomToSpan();

        searchRouteResult();

    }

    private void setfromandtoMarker() {

        int faceType = 0;

        // For example, `mFaceType` 1 (delivery) becomes `sendType`, giving the end icon and the
        // receiving-address label; any other value becomes `pickType`.
        if ( mFaceType == TYPE_DELIVERY_GOODS ){
            faceType = sendType;
        }else{
            faceType = pickType;
        }

        // Clearing first removes the previous markers and route overlay, so a refresh does not
        // stack them.
        aMap.clear();
        //目标位置
        aMap.addMarker(new MarkerOptions()
                .position(convertToLatLng(mBillPoint))
                .icon(BitmapDescriptorFactory.fromView(getMarkerView(faceType))));
        //骑手位置
        aMap.addMarker(new MarkerOptions()
                .position(convertToLatLng(mDeliveryPoint))
                .icon(BitmapDescriptorFactory.fromView(getMarkerView(deliverType))));

    }

    /**
     * Besides building the icon view, sets the distance label text when given a target type; the
     * courier type leaves the label unchanged.
     */
    private View getMarkerView(int type){

        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_current_location, null);
        ImageView deliveryView = (ImageView) rootView.findViewById(R.id.iv_current_location);

        int res = R.drawable.map_start_small;

        switch (type){
            case pickType: {
                mtvDeliverAddressType.setText("距离取件地址还有");
                res = R.drawable.map_start_small;
            }break;
            case sendType: {
                mtvDeliverAddressType.setText("距离收件地址还有");
                res = R.drawable.map_end;
            }break;
            // Compares longitudes only: bill 114.50 and courier 114.52 gives `x1 <= y1`, so the
            // left-facing icon is used because the courier lies east of the target.
            case deliverType: {
                double x1 = mBillPoint.getLongitude();
                double y1 = mDeliveryPoint.getLongitude();

                if (x1 <= y1) {
                    res = R.drawable.icon_deliverman_left;
                } else {
                    res = R.drawable.icon_deliverman_right;
                }
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) deliveryView.getLayoutParams();

                // The courier icon is resized to 53×59 dp; the target icons keep the layout's
                // size.
                relativeParams.width = Utils.dip2px(53);
                relativeParams.height = Utils.dip2px(59);
                deliveryView.setLayoutParams(relativeParams);

            }break;
        }

        deliveryView.setImageResource(res);
        return rootView;

    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult() {

        if (mBillPoint == null){
            Toast.makeText(this,"订单信息获取失败",Toast.LENGTH_SHORT).show();
            return;
        }

        if (mDeliveryPoint == null){
            Toast.makeText(this,"派送人位置获取失败",Toast.LENGTH_SHORT).show();
            return;
        }

        // The route runs from the order's point to the courier, and the displayed distance is its
        // length.
        LatLonPoint startPoint = mBillPoint;
        LatLonPoint endPoint = mDeliveryPoint;

        // The spinner is dismissed in the route callbacks.
        showProgressDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // A ride query is made when `MapUtils.isRidePath` returns true for these points; otherwise
        // a default driving query is made.
        if (MapUtils.isRidePath(startPoint, endPoint)) {
            // 骑行路径规划
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
            mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        } else {

            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    private void showProgressDialog() {
        // One dialog is reused across refreshes.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在计算距离...");
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {

    }

    @Override
    public void onMapClick(LatLng arg0) {

    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }

    public void click_back(View view){
        onBack();
    }

    /**
     * Any exit through the back button or back key reports `RESULT_OK`.
     */
    void onBack() {
        setResult(RESULT_OK);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is consumed here; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Repeats the server query, which then redraws markers and route and recalculates the
     * distance.
     */
    public void click_refresh(View view) {

        query_deliveryman_location();
    }

    @Override
    public synchronized void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        dissmissProgressDialog();
        // Only code 1000 draws a route; any other code shows a failure toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                // Only the first returned path is drawn and measured, so the path list must not be
                // empty.
                DrivePath drivePath = result.getPaths().get(0);

                showDistance(drivePath.getDistance());

                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(ActivityDeliveryLocation.this, aMap,
                        drivePath, mBillPoint, mDeliveryPoint);
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();

            }
        } else {
            Toast.makeText(this,"路径规划失败！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }

    @Override
    public synchronized void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // The dialog is dismissed here only on code 1000; on any other code the fallback driving
        // search's callback dismisses it.
        if ( errorCode == 1000 ){
            dissmissProgressDialog();
            if (result != null && result.getPaths() != null) {
                RidePath ridePath = result.getPaths().get(0);

                showDistance(ridePath.getDistance());

                RideRouteOverlay overlay = new RideRouteOverlay(ActivityDeliveryLocation.this, aMap, ridePath, mBillPoint, mDeliveryPoint);
                overlay.addToMap();
                overlay.zoomToSpan();

            }

        }else{
            // A failed ride search falls back to a driving search between the same two points.
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mBillPoint, mDeliveryPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询

        }
    }

    private void showDistance(double distance){

        // For example, 850.7 shows "850" with metres; 2345 shows `formatDouble(2.345)` with
        // kilometres.
        if (distance < 1000){
            mtvDeliverDistance.setText(""+(int)distance);
            mtvDeliverUnit.setText("米");
        }else{
            String temp = String.valueOf(Utils.formatDouble(distance/1000));
            mtvDeliverDistance.setText(""+temp);
            mtvDeliverUnit.setText("公里");
        }
    }


    /**
     * Gson target for the location reply; absent numeric fields stay 0, which
     * `dealWithDeliveryInfo` treats as a missing position.
     */
    class DeliverymanInfo {
        String phoneNumber;
        String trueName;
        int returnCode;
        int userId;
        String headerImageURL;
        double latitude;
        double longitude;
    }

    public LatLng convertToLatLng(LatLonPoint point){
        return new LatLng(point.getLatitude(),point.getLongitude());
    }

    public void zoomToSpan() {
        if (aMap != null) {
            // Needs both points, otherwise the camera is left as is.
            if (mBillPoint == null || mDeliveryPoint ==null ) {
                return;
            }
            try {

                LatLngBounds bounds = getLatLngBounds();

                int leftPadding = Utils.dip2px(53);

                int rightPadding = Utils.dip2px(53);

                int topPadding = Utils.dip2px(48);

                // The larger bottom padding keeps both markers above the lower part of the screen.
                int bottomPadding = Utils.dip2px(200);

                aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds,leftPadding,rightPadding
                        ,topPadding,bottomPadding));

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算地理信息组成的坐标范围
     * @return
     */
    protected LatLngBounds getLatLngBounds() {
        // The bounds cover exactly the two points, the order's and the courier's.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(convertToLatLng(mBillPoint));
        b.include(convertToLatLng(mDeliveryPoint));
        return b.build();
    }

    @Override
    protected void onDestroy() {

        // The `MapView` is destroyed before the activity's own teardown.
        mMapView.onDestroy();

        super.onDestroy();

    }
}
