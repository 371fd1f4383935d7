/*
 * Keeps one shared AMap location client and writes each successful fix into static fields and into
 * LocalConfig for the rest of the app. startLocationServer lazily builds the option, listener and
 * client, then starts polling every 5 seconds; the first successful fix widens the interval to 30
 * seconds. stopLocationServer destroys the client and clears the stored location. The next start
 * builds a new client but reuses the existing option object, so any widened interval is kept.
 * startLocationOnce runs a separate short-lived client that feeds the same listener logic.
 */
package sjz.cn.bill.placeorder.common;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import sjz.cn.bill.placeorder.MApplication;

/**
 * 高德定位对象
 */
public class GDLocationClient {
    private final static String TAG = "GDLocationClient";

    /**
     * 当前位置(经度,纬度)
     */
    public static String mGdCurrentLocation = "00.00,00.00";
    /**
     * Longitude and latitude of the last successful fix; both stay 0 until one arrives.
     */
    public static double mGdCurLongitude, mGdCurLatitude;
    // 时间间隔
    private static long INTERVAL_STORT = 5 * 1000;
    /**
     * Interval used after the first successful fix; the listener switches to it only while the
     * interval still equals the 5-second value, so the switch happens once per option object.
     */
    private static long INTERVAL_LONG = 30 * 1000;

    public static String getGdCurrentLocation() {
        return mGdCurrentLocation;
    }


    /**
     * 当前GPS坐标(经度,纬度)
     */
    public static String mGpsCurrentLocation = "00.00,00.00";

    public static String getGpsCurrentLocation() {
        return mGpsCurrentLocation;
    }


    private static AMapLocationClient mLocationClient;
    private static AMapLocationClientOption mLocationOption;
    public static MyLocationListener myLocationListener;

    public static AMapLocation mCurrentAmapLocation;

    private static void initData() {
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            initLocationOption();
        }

        if (myLocationListener == null) {
            myLocationListener = new MyLocationListener();
        }

        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(MApplication.getAppContext());
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(myLocationListener);
            // A new client starts with the stored location cleared, so nothing is reported until
            // its first fix.
            LocalConfig.set_location(null);

        }
    }

    public static void startLocationServer() {
        initData();

        // Calling start on a client that is already running does nothing.
        if (!mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    public static void stopLocationServer() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // 销毁后的客户端不能再用，下次启动时重新创建
            mLocationClient = null;
        }
        LocalConfig.set_location(null);
    }

    private static void initLocationOption() {
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(INTERVAL_STORT);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否模拟位置,默认为false，不模拟位置
        mLocationOption.setMockEnable(false);
        //单位是毫秒，默认30000毫秒，建议超时时间不要低于8000毫秒。
        mLocationOption.setHttpTimeOut(20000);
        //设置是否开启缓存
        mLocationOption.setLocationCacheEnable(true);
    }

    /**
     * 临时单次定位
     */
    public static void startLocationOnce() {
        //声明AMapLocationClient类对象
        final AMapLocationClient mLocationClient = new AMapLocationClient(MApplication.getAppContext());
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        // This option only asks for a single fix; the mode, address and timeout settings of the
        // shared option are not applied to this client.
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        final MyLocationListener onceListener = new MyLocationListener();
        // Passes the result through a fresh MyLocationListener so the same static fields are
        // updated, then stops and destroys this temporary client after its first callback. A
        // successful fix here can also widen the shared client's interval if that client exists.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                onceListener.onLocationChanged(location);
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
        });
        mLocationClient.startLocation();

        Log.i(TAG, "startLocationOnce: onLocationChanged");
    }


    static class MyLocationListener implements AMapLocationListener {
        private final static String TAG = "MyLocationListener";

        @Override
        public void onLocationChanged(AMapLocation location) {

            // Error code 0 means success; on failure the earlier fields and LocalConfig values are
            // left as they were.
            if (location.getErrorCode() == 0) {

                //定位成功后改为长时间间隔
                if (mLocationOption != null && mLocationClient != null) {
                    if (mLocationOption.getInterval() == INTERVAL_STORT) {
                        mLocationOption.setInterval(INTERVAL_LONG);
                        mLocationClient.setLocationOption(mLocationOption);
                    }

                }

                //定位成功回调信息，设置相关消息
                mGdCurLongitude = location.getLongitude();
                mGdCurLatitude = location.getLatitude();
                // Stored as longitude then latitude joined by a comma, the same order as the
                // default string.
                mGdCurrentLocation = location.getLongitude() + "," + location.getLatitude();
                mCurrentAmapLocation = location;
                LocalConfig.set_location(mGdCurrentLocation);

                Log.i(TAG, "onLocationChanged: Gd = " + mGdCurrentLocation);
                String addr = location.getAddress();
                LocalConfig.set_current_address(addr);
                Log.i(TAG, "onLocationChanged: address = " + addr);

            } else {
                //定位失败
                Log.i(TAG, "onLocationChanged: 定位失败" + location.getErrorInfo() +"\t" + location.getErrorCode());
            }

        }
    }
}
