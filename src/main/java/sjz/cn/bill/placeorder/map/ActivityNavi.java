/*
 * Shows one destination on an embedded map and lets the user hand it off to an installed
 * third-party map app for navigation. onCreate wires the MapView, then initData takes the
 * destination either from a "longitude,latitude" string or from a serialized NodalPointBean,
 * turning the string into a bean so later code reads a single shape, mNodalPoint.usedAddress. The
 * map gets one non-draggable marker and a camera fitted around it. Tapping navigate probes
 * installed apps into mListData, which the adapter shows in a lazily built dialog, and the tapped
 * row's id picks the navigation call on MapUtils.
 */
package sjz.cn.bill.placeorder.map;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.NodalPointBean;

/**
 *
 * @Description: 基于地图的简单导航类
 */
public class ActivityNavi extends BaseActivity implements AMap.OnMapLoadedListener {


    /**
     * 以"经度,纬度"形式传入的目标位置
     */
    String location;
	
	private AMap aMap;
    /**
     * Intent extra key for the serialized NodalPointBean destination; a non-empty "page_data"
     * string extra takes priority over it.
     */
    public static final String KEY_TARGET_INFO = "targetAddressInfo";
    TextView mtvTitle;

	private MapView mapView;

    ListView mListView;
    MyAdapter myAdapter;
    /**
     * Built on the first showDialog call and reused afterwards; onDestroy dismisses it if it is
     * still showing.
     */
    Dialog dialog = null;
    /**
     * Refilled in place by checkInstallMap, so the adapter created in initData keeps reading this
     * same list object; each entry's mapId is what getItemId returns.
     */
    List<MapType> mListData;//可选的第三方地图

    MapUtils mMapUtils;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        mapView = (MapView) findViewById(R.id.mv_location);
        // The MapView must receive the activity's bundle here before getMap is called in initData;
        // the other lifecycle overrides forward to it the same way.
        mapView.onCreate(savedInstanceState);
        mtvTitle = (TextView) findViewById(R.id.title_center_top);
        initData();
    }

    NodalPointBean mNodalPoint = null;
    /**
     * 目标位置可能以坐标字符串或节点信息两种方式传入，分别处理
     */
    private void initData() {
        Intent intent = getIntent();
        mNodalPoint = (NodalPointBean) intent.getSerializableExtra(KEY_TARGET_INFO);
        // When this string is non-empty it replaces any bean read from the extra above.
        location = intent.getStringExtra("page_data");
        if (!TextUtils.isEmpty(location)) {
            // Example: "116.40,39.90" splits into two parts, giving longitude 116.40 from part 0
            // and latitude 39.90 from part 1; a single part or three parts shows an error and
            // closes the screen.
            String[] result = location.split(",");
            if (result.length != 2) {
                MyToast.showToast("位置信息错误");
                finish();
                return;
            }
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.latitude = Float.parseFloat(result[1]);
            addressInfo.longitude = Float.parseFloat(result[0]);
            // The new bean carries only usedAddress; name, capabilityName and location stay null,
            // which getNewView and click_navi accept.
            mNodalPoint = new NodalPointBean();
            mNodalPoint.usedAddress = addressInfo;
        }else {
            // Without the string, the bean must have name, capabilityName, address, location text
            // and non-zero coordinates; otherwise only a toast is shown and setup stops here.
            if (checkInfoIsNotcomplete()) {
                Toast.makeText(this, "订单位置错误！", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        mMapUtils = new MapUtils(this);

        //如果没初始化map则初始化
        if (aMap == null) {
            // Fetched and set up once under the null check; setUpMap reads mNodalPoint, so it must
            // run after the destination has been resolved above.
            aMap = mapView.getMap();
            //去掉缩放按钮
            UiSettings settings = aMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            setUpMap();
        }

        mListData = new ArrayList<ActivityNavi.MapType>();
        myAdapter = new MyAdapter();
    }

    /**
     * 检验传过来的POSITION 数据是否正确
     */
    private boolean checkInfoIsNotcomplete()
    {
        // A coordinate of exactly 0.0f counts as missing, so a point on the equator or the prime
        // meridian is rejected.
        if (mNodalPoint == null
               || mNodalPoint.name == null
               || mNodalPoint.usedAddress == null
               || mNodalPoint.usedAddress.longitude == 0.0f
               || mNodalPoint.usedAddress.latitude == 0.0f
               || mNodalPoint.capabilityName == null
               || mNodalPoint.usedAddress.location == null
               ) 
        {
            return true;
        }
        return false;
    }

    private void checkInstallMap() {
        // Cleared first because this runs on every navigate tap, so apps installed or removed
        // since the last tap are reflected.
        mListData.clear();
        if (Utils.isAvilible(this, "com.baidu.BaiduMap")) {
            mListData.add(new MapType("百度地图", 1));
        }
        if (Utils.isAvilible(this, "com.autonavi.minimap")) {
            mListData.add(new MapType("高德地图", 2));
        }
        if (Utils.isAvilible(this, "com.tencent.map")) {
            mListData.add(new MapType("腾讯地图", 3));
        }
        // A cancel row with id -1 is added only when at least one app was found, so an empty list
        // means none is installed; e.g. with the second and third apps present the list holds ids
        // 2, 3, -1.
        if (mListData.size() > 0) {
            mListData.add(new MapType("取消", -1));
        }
    }
    
    /**
     * 返回
     * @param v
     */
    public void click_back(View v) {
        finish();
    }
    
    /**
     * 进入导航界面
     * @param v
     */
    public void click_navi(View v) {
        // Both conditions must hold, so a coordinate-string destination passes even though its
        // bean lacks name and capabilityName.
        if (checkInfoIsNotcomplete() && TextUtils.isEmpty(location)) {
            Toast.makeText(this, "订单位置错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        checkInstallMap();
        if (mListData.size() == 0) {
            Toast.makeText(this, "您尚未安装任何第三方地图软件，请先安装!", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
    }
    
    
    
    /**
     * 显示可选的地图软件
     */
    private void showDialog() {
        if (dialog == null) {
            // The view and list are inflated and bound only the first time; later calls just show
            // the same dialog again.
            dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_type, null);
            mListView = (ListView) view.findViewById(R.id.lv_map_type);
            initListView();
            Utils.setDialogParams(this, dialog, view);
        }
        dialog.show();
    }
    
    private void initListView() {
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The id comes from MyAdapter.getItemId, i.e. the row's mapId, not its position:
                // in the list 2, 3, -1, position 0 yields id 2, and the cancel row's -1 falls to
                // default.
                switch ((int) id) {
                case 1:
                	mMapUtils.startNavigateBaidu(mNodalPoint.usedAddress.latitude, mNodalPoint.usedAddress.longitude, 
                			mNodalPoint.usedAddress.location);
                    break;
                case 2:
                	mMapUtils.startNavigateGaode(mNodalPoint.usedAddress.latitude, mNodalPoint.usedAddress.longitude, 
                			mNodalPoint.usedAddress.location);
                    break;
                case 3:
                	mMapUtils.startNavigateTencent(mNodalPoint.usedAddress.latitude, mNodalPoint.usedAddress.longitude, 
                			mNodalPoint.usedAddress.location);
                    break;

                default:
                    break;
                }
                // Dismissed after every tap, the cancel row included.
                dialog.dismiss();
            }
        });
    }
    
    /**
     * One chooser row: the shown name and the id the click switch matches, with -1 marking cancel.
     */
    class MapType {
        String mapName;
        int mapId = -1;

        public MapType(String mapName, int mapId) {
            this.mapName = mapName;
            this.mapId = mapId;
        }
    }
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while mListData has not yet been assigned.
            if (mListData != null) {
                return mListData.size();
            }else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Supplies the mapId that the item click listener switches on.
            return mListData.get(position).mapId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // The TextView is stored as the row's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityNavi.this).inflate(
                        R.layout.item_map_type, null);
                tv = (TextView) convertView.findViewById(R.id.tv_map_type);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            tv.setText(mListData.get(position).mapName);
            return convertView;
        }
        
    }
	
	/**
     * 设置amap属性
     */
    private void setUpMap() {
        
        // Marks the resolved destination and fits the camera to it before registering the load
        // listener.
        drawMarkers(mNodalPoint.usedAddress.latitude, mNodalPoint.usedAddress.longitude);
        moveCamera();
        aMap.setOnMapLoadedListener(this);
    }

    
    /**
     * 在指定位置添加Marker 不可拖动
     */
    public Marker drawMarkers(double lat, double lng) 
    { 
    	return aMap.addMarker(new MarkerOptions()
        .position(new LatLng(lat, lng))
        .title(null)
        .icon(BitmapDescriptorFactory.fromView(getNewView()))
        .draggable(false));
       
    }
    
    View getNewView() 
    {
        // A fresh layout is inflated on each call; drawMarkers turns it into the marker icon
        // through BitmapDescriptorFactory.fromView.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View oldView = inflater.inflate(R.layout.item_my_pos_map, null);

        TextView infoNameTv = (TextView) oldView.findViewById(R.id.tv_name);
        ImageView ivFlag = (ImageView) oldView.findViewById(R.id.iv_flag);
        // 没有名称时隐藏名称区域
        oldView.findViewById(R.id.rl_address)
                .setVisibility(TextUtils.isEmpty(mNodalPoint.capabilityName) ? View.GONE : View.VISIBLE);
        infoNameTv.setText(mNodalPoint.capabilityName);
        infoNameTv.setTextColor(getResources().getColor(R.color.color_target_name));
        
        // The target flag image is set only when a capability name exists; otherwise the image
        // from the layout stays.
        if (!TextUtils.isEmpty(mNodalPoint.capabilityName))
        {
            ivFlag.setImageResource(R.drawable.map_jsd_target);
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
        // The bounds hold only the destination, so the camera centres on it, with 200 passed as
        // the padding to newLatLngBounds.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(mNodalPoint.usedAddress.latitude, mNodalPoint.usedAddress.longitude));
        // 改变地图状态
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 200));
    }

    @Override
    public void onMapLoaded() {
     
    }
    
    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // A still-showing dialog is dismissed before the activity goes away, then the MapView is
        // destroyed before the superclass teardown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

}
