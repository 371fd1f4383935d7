/*
 * Shows a single destination marker on an embedded map. onCreate reads a NodalPointBean from the
 * "nodalPoint" extra, forwards the saved bundle to the MapView, then copies the shared current
 * location from GDLocationClient and draws the target marker with its name, fitting the camera to
 * it. With no bean, no marker is drawn and the camera is left unmoved. The remaining overrides
 * forward lifecycle calls to the MapView.
 */
package sjz.cn.bill.placeorder.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.model.NodalPointBean;

/**
 *
 * @Description: 在地图上标出传入的目标点
 */
public class ActivityNavigator extends BaseActivity implements AMap.OnMapLoadedListener {

    
	private AMap aMap;
	
	private MapView mapView;

    /** 目标点信息 */
    NodalPointBean mNodalPoint = null;
    /**
     * Address taken from the shared current location in initMapCtrls; only the start-style marker
     * displays it.
     */
    public String mCurrentAddress = null;
    /**
     * Holds the reference found in GDLocationClient.mCurrentAmapLocation when initMapCtrls runs.
     */
    AMapLocation myLocation = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigator);
        mapView = (MapView) findViewById(R.id.mv_location);
        
        Intent intent = getIntent();
        if (intent != null)
        {
            mNodalPoint = (NodalPointBean) intent.getSerializableExtra("nodalPoint");
        }
        
        // Must run before getMap in initMapCtrls; onResume, onPause, onSaveInstanceState and
        // onDestroy forward to the map view likewise.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initMapCtrls();
    }
    
    Marker myLastMarker = null;
    
    /**
     * 控件初始化
     */
    private void initMapCtrls() 
    {
        // Read from a static field shared through GDLocationClient; it may be null, in which case
        // mCurrentAddress stays null.
        myLocation = GDLocationClient.mCurrentAmapLocation;
        
        //获取当前位置信息       
        if (GDLocationClient.mCurrentAmapLocation != null)
        {
            mCurrentAddress = GDLocationClient.mCurrentAmapLocation.getAddress();
        }
        
        /**
         *  如果没初始化map则初始化
         */
        if (aMap == null)
        {
            // Fetched once; setUpMap relies on mNodalPoint having already been read in onCreate.
            aMap = mapView.getMap();    
            setUpMap();
        }
    }
    
    /**
     * 设置amap属性
     */
    private void setUpMap() 
    {
        // Without a destination no marker is drawn and moveCamera is skipped, so the camera keeps
        // its default position.
        if (mNodalPoint != null) 
        {
            drawMarkers(false, mNodalPoint.usedAddress.latitude, mNodalPoint.usedAddress.longitude);
            moveCamera();
        }
        
        aMap.setOnMapLoadedListener(this);
    }
    private Marker mLastMarker = null;
    
    /**
     * 在指定位置添加Marker 不可拖动
     */
    public Marker drawMarkers(boolean isStart, double lat, double lng) 
    {
        // isStart picks the marker style: true shows the current address with the start flag,
        // false the destination name with the target flag.
        return aMap.addMarker(new MarkerOptions()
        .position(new LatLng(lat, lng))
        .title(null)
        .icon(BitmapDescriptorFactory.fromView(getNewView(isStart)))
        .draggable(false));
    }

    View getNewView(boolean isStart) 
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View oldView = inflater.inflate(R.layout.item_my_pos_map, null);

        TextView infoNameTv = (TextView) oldView.findViewById(R.id.tv_name);
        ImageView ivFlag = (ImageView) oldView.findViewById(R.id.iv_flag);

        // The start style keeps the layout's own text when no current address is known, but always
        // applies the main colour and the start flag.
        if (isStart)
        {
            if (mCurrentAddress != null)
            {
                infoNameTv.setText(mCurrentAddress);
            }

            infoNameTv.setTextColor(getResources().getColor(R.color.app_main_color));
            ivFlag.setImageResource(R.drawable.map_start);
        } else
        {
            // The target style without a bean returns the inflated layout unchanged.
            if (mNodalPoint != null)
            {
                infoNameTv.setText(mNodalPoint.name);
                infoNameTv.setTextColor(getResources().getColor(R.color.color_target_name));
                ivFlag.setImageResource(R.drawable.map_jsd_target);
            }
        }
        return oldView;
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public void moveCamera()
    {
        LatLngBounds.Builder b = LatLngBounds.builder();

        if (mNodalPoint != null)
        {
            // Only the destination is included, so the camera centres on it; setUpMap calls this
            // only when the bean is present.
            b.include(new LatLng(mNodalPoint.usedAddress.latitude, mNodalPoint.usedAddress.longitude));
        }
        // 改变地图状态
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 200));
    }

    @Override
    public void onMapLoaded() {
     
    }
    
    public void backClick(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    
}
