/*
 * Shows the tracking screen for one waybill: a map with pickup and drop-off markers, an optional
 * courier marker with a planned route, and a list of trace entries in a panel that grows or
 * shrinks when the list is dragged. initData reads the bill id and an optional bill from the
 * intent, frames the camera, loads the trace list and starts a runnable that fetches the bill
 * again every 30 seconds while the bill is null or BillUtils.isShowCourierLocation holds. Each
 * fetched bill updates the courier panel and calls searchRouteResult. Its async ride or drive
 * result clears the map, redraws the route and markers, and calls queryPath, which draws the
 * history track once the bill is paid and trace entries exist. The MapView gets the activity's
 * lifecycle calls, and onDestroy removes the polling callback.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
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
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.adapter.MyAdapterBillStatus;
import sjz.cn.bill.placeorder.bill_new.model.BillLogistcsBean;
import sjz.cn.bill.placeorder.bill_new.model.BillLogisticsList;
import sjz.cn.bill.placeorder.bill_new.pop.PopupWindowComments;
import sjz.cn.bill.placeorder.bill_new.util.BillLoader;
import sjz.cn.bill.placeorder.bill_new.util.BillUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.map.DrivingRouteOverlay;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.map.RideRouteOverlay;
import sjz.cn.bill.placeorder.map.RouteSearchUtils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;

/**
 * The activity is registered as its own map click, marker, info-window and route-search listener,
 * but only the ride and drive route callbacks do any work.
 */
public class ActivityBillLogistcs extends BaseActivity implements AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    /**
     * ButterKnife binds this view, and initView then assigns it again with findViewById to the
     * same id.
     */
    @BindView(R.id.v_map)
    com.amap.api.maps.MapView mvMap;
    @BindView(R.id.v_progress)
    View mvProgress;

    @BindView(R.id.rv_list)
    RecyclerView mrcvList;
    @BindView(R.id.rl_list)
    RelativeLayout mrlList;

    //运单实体类
    BillInfo mBillInfo;

    MyAdapterBillStatus mAdapter;

    /**
     * The same list instance is handed to the adapter, so query_logistcs_detail refills it in
     * place rather than replacing it.
     */
    List<BillLogistcsBean> mListData = new ArrayList<>();

    /**
     * True while the list panel is at its tall height of 470dp and false at 150dp. It is flipped
     * by pullUpView and pullDownView just before performAnim reads it.
     */
    boolean isUp = false;

    int billId = 0;

    /**
     * Set when a height animation starts and cleared in its end listener. While it is true, the
     * gesture listener ignores scrolls, so one drag cannot start a second animation on top of the
     * first.
     */
    private boolean isAnimationing = false;
    //高德地图
    AMap aMap;
    /**
     * The camera is fitted to the points only on the first setfromandtoMarker call. Later route
     * redraws from polling leave the camera where it is.
     */
    boolean isFirst = true;
    Gson mGson;
    //起点位置
    private LatLonPoint mStartPoint;
    //终点位置
    private LatLonPoint mEndPoint;
    //路径规划起点
    private LatLonPoint mFrom;
    //骑手当前位置
    private LatLonPoint mCurrentDeliver;
    //路径规划终点
    private LatLonPoint mTo;
    private RouteSearch mRouteSearch;
    Marker marker, markerStart, markerEnd;
    RouteSearchUtils mRouteUtils;

    /**
     * Used for the bill detail query. billLoader is used for the trace query.
     */
    CommonHttpLoader mCommonLoader;
    @BindView(R.id.iv_header)
    ImageView mivHeader;
    @BindView(R.id.btn_back)
    View mbtnBack;
    @BindView(R.id.ll_go_comment)
    View mllGoComment;
    @BindView(R.id.tv_tips)
    TextView mtvTips;
    @BindView(R.id.rl_deliver_info)
    View mrlDeliverInfo;
    @BindView(R.id.ll_rate_star)
    View mllRateStar;
    @BindView(R.id.v_rate_1)
    View mvRate1;
    @BindView(R.id.v_rate_2)
    View mvRate2;
    @BindView(R.id.v_rate_3)
    View mvRate3;
    @BindView(R.id.v_rate_4)
    View mvRate4;
    @BindView(R.id.v_rate_5)
    View mvRate5;
    @BindView(R.id.tv_deliver_name)
    TextView mtvDeliverName;
    @BindView(R.id.tv_rate)
    TextView mtvRate;

    /**
     * Works out the drag direction by comparing each onScroll distanceY with the previous one,
     * kept in y1, where 0 means there is no previous sample yet.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new gesture starts with no previous sample, so its first onScroll only records
            // a value.
            y1 = 0;//重新赋值
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //判断下滑操作
            if (y1 == 0) {
                // First sample of the gesture: nothing to compare yet.
                y1 = distanceY;
            } else {
                Log.d("gesture", "onScroll      " + y1 + "      " + distanceY + "          " + isAnimationing);
                LinearLayoutManager manager = (LinearLayoutManager) mrcvList.getLayoutManager();
                // Position 0 being fully visible means the list is scrolled to its top, the only
                // state in which a collapse is allowed.
                int first = manager.findFirstCompletelyVisibleItemPosition();
                int end = manager.findLastCompletelyVisibleItemPosition();
                if(!isAnimationing){
                    // When expanded, the panel collapses only if the list is at its top, still
                    // being dragged, and distanceY fell by more than 20 since the last sample. For
                    // example, a previous 5 and a current -18 give -23 < -20, so it collapses.
                    // Negative distanceY comes from the finger moving down.
                    if (isUp) {
                        if (first == 0) {
                            //可以上下滑动
                            if (mrcvList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && distanceY - y1 < -20) {
                                pullDownView();
                            }
                        }
                    } else {
                        // When collapsed, any scroll step while the list reports dragging expands
                        // the panel, whichever way the finger moves.
                        if (mrcvList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                            pullUpView();
                        }
                    }}
                // Keeps this sample for the next comparison.
                y1 = distanceY;

            }

            // Returning false from every callback leaves the touch stream to the RecyclerView, so
            // the list still scrolls normally.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the layout extend under the status bar. initView compensates by pushing
        // the back button down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_bill_logistcs);
        // Binding must come before initView, which reads the bound views.
        ButterKnife.bind(this);
        mGson = new Gson();
        // initView must run first: it creates aMap, used for the camera move in initData, and
        // mAdapter, used by the trace callback.
        initView(savedInstanceState);
        initData();

    }

    BillLoader billLoader;

    private void initData() {
        billLoader = new BillLoader(mBaseContext, mvProgress);
        mCommonLoader = new CommonHttpLoader(mBaseContext, mvProgress);
        // A missing extra yields 0, which is treated as no bill: the user is told and the screen
        // closes.
        billId = getIntent().getIntExtra("page_data", 0);
        // The bill may be absent. The camera framing is then skipped, and the first poll fills
        // mBillInfo.
        mBillInfo = (BillInfo) getIntent().getSerializableExtra("page_data_2");
        if (billId == 0) {
            MyToast.showToast(this, "未查询到该订单，请刷新重试");
            finish();
        } else {
            if (mBillInfo != null) {
                try {
                    mStartPoint = new LatLonPoint(mBillInfo.getSourceLatitude(), mBillInfo.getSourceLongitude());
                    mEndPoint = new LatLonPoint(mBillInfo.getTargetLatitude(), mBillInfo.getTargetLongitude());
                    LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
                    boundBuilder.include(convertToLatLng(mStartPoint));
                    boundBuilder.include(convertToLatLng(mEndPoint));
                    LatLngBounds bounds = boundBuilder.build();
                    // The last padding argument is 300dp and the others are 60dp, so the framed
                    // points sit higher on screen than in a plain symmetric fit.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, Utils.dip2px(60), Utils.dip2px(60), Utils.dip2px(60), Utils.dip2px(300)));

                } catch (Exception e) {
                    // Any failure while framing is only printed, so trace loading and polling
                    // still start.
                    e.printStackTrace();
                }
            }
            query_logistcs_detail();

            // Runs the first bill query on the next loop pass. The runnable then schedules its own
            // repeats.
            handler.post(runnable);

        }
    }

    Handler handler = new Handler();
    /**
     * Reschedules itself 30000 ms after each run while the condition holds. Once it stops holding,
     * no further repeats are posted by this runnable.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            query_bill_detail();
            if (mBillInfo == null || BillUtils.isShowCourierLocation(mBillInfo)) {
                handler.postDelayed(this, 30000);
            }
        }
    };

    /**
     * 查询运单详情
     */
    private void query_bill_detail() {
        mCommonLoader.queryBillDetail(billId, false, new BaseHttpLoader.CallBack2<BillInfo>() {
            @Override
            public void onSuccess(BillInfo mBillInfo) {
                // The callback parameter shadows the field, so the field is assigned through the
                // qualified this.
                ActivityBillLogistcs.this.mBillInfo = mBillInfo;
                showBillData();

            }

            @Override
            public void onFailed(BillInfo mBillInfo) {
                MyToast.showToast(mBaseContext, "未查询到该订单，请刷新重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Chooses the courier panel layout by status: for 16, rating stars are hidden and the comment
     * entry and tips are shown. The same layout params object is reused across polls, so both
     * branches set topMargin explicitly.
     */
    private void showBillData() {
        //已完成的运单显示评价入口，否则显示骑手星级
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mrlDeliverInfo.getLayoutParams();
        if (mBillInfo.currentStatus == 16) {
            mllRateStar.setVisibility(View.GONE);
            mllGoComment.setVisibility(View.VISIBLE);
            mtvTips.setVisibility(View.VISIBLE);
            // For status 16 the panel is shifted up 20dp. The other branch resets the margin to 0
            // in case an earlier poll had moved it.
            layoutParams.topMargin = Utils.dip2px(-20);
            mrlDeliverInfo.setLayoutParams(layoutParams);
        } else {
            mllRateStar.setVisibility(View.VISIBLE);
            mllGoComment.setVisibility(View.GONE);
            mtvTips.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
            mrlDeliverInfo.setLayoutParams(layoutParams);

            mrlDeliverInfo.setVisibility(View.VISIBLE);
            mtvDeliverName.setText(mBillInfo.courierTrueName);

            showDeliverRate(mBillInfo.courierMainRateStar);
        }
        // With an empty URL the previous header image stays as it was.
        if (!TextUtils.isEmpty(mBillInfo.courierHeaderImageURL)) {
            Utils.showImage(mivHeader, Utils.getAbsoluteURL(mBillInfo.courierHeaderImageURL), R.drawable.user_header);
        }
        //设置骑手位置
        if (!TextUtils.isEmpty(mBillInfo.courierCurrentLocation))
            mCurrentDeliver = new LatLonPoint(BillUtils.getLngOrLat(mBillInfo.courierCurrentLocation, true), BillUtils.getLngOrLat(mBillInfo.courierCurrentLocation, false));
        // Every successful poll plans the route again from the newest courier position.
        searchRouteResult();//重新规划路径
    }

    //展示骑手星级
    private void showDeliverRate(double courierMainRateStar) {
        // Shows the raw double, for example "4.5".
        mtvRate.setText(courierMainRateStar + "");
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // The first branch changes only star 1. Ratings of 0 or below, or above 5, change no
        // widths at all.
        if (courierMainRateStar > 0 && courierMainRateStar <= 1) {
            params1.width = Utils.dip2px((int) (1 + 10 * courierMainRateStar));
            mvRate1.setLayoutParams(params1);
        } else if (courierMainRateStar > 1 && courierMainRateStar <= 2) {
            params1.width = Utils.dip2px((int) (1 + 10 * (courierMainRateStar - 1)));
            mvRate2.setLayoutParams(params1);
            mvRate1.setLayoutParams(params2);
            mvRate3.setLayoutParams(params3);
            mvRate4.setLayoutParams(params3);
            mvRate5.setLayoutParams(params3);
        } else if (courierMainRateStar > 2 && courierMainRateStar <= 3) {
            params1.width = Utils.dip2px((int) (1 + 10 * (courierMainRateStar - 2)));
            mvRate3.setLayoutParams(params1);
            mvRate1.setLayoutParams(params2);
            mvRate2.setLayoutParams(params2);
            mvRate4.setLayoutParams(params3);
            mvRate5.setLayoutParams(params3);
        } else if (courierMainRateStar > 3 && courierMainRateStar <= 4) {
            params1.width = Utils.dip2px((int) (1 + 10 * (courierMainRateStar - 3)));
            mvRate4.setLayoutParams(params1);
            mvRate1.setLayoutParams(params2);
            mvRate2.setLayoutParams(params2);
            mvRate3.setLayoutParams(params2);
            mvRate5.setLayoutParams(params3);
        } else if (courierMainRateStar > 4 && courierMainRateStar <= 5) {
            params1.width = Utils.dip2px((int) (1 + 10 * (courierMainRateStar - 4)));
            mvRate5.setLayoutParams(params1);
            mvRate1.setLayoutParams(params2);
            mvRate2.setLayoutParams(params2);
            mvRate3.setLayoutParams(params2);
            mvRate4.setLayoutParams(params2);
        }
    }

    /**
     * 查询物流详情
     */
    private void query_logistcs_detail() {
        // The trace list is replaced on each success, and then the history track is tried again.
        billLoader.queryBillTrace(billId, new BaseHttpLoader.CallBack2<BillLogisticsList>() {

            @Override
            public void onSuccess(BillLogisticsList entity) {
                // Clearing and refilling the same list keeps the adapter's reference valid before
                // it is notified.
                mListData.clear();
                mListData.addAll(entity.actionList);
                mAdapter.notifyDataSetChanged();
                // Both this callback and drawRoute call queryPath, because either the trace list
                // or the bill may arrive second.
                queryPath();
            }

            @Override
            public void onFailed(BillLogisticsList entity) {
                MyToast.showToast(mBaseContext, getString(R.string.network_error));
            }

            @Override
            public void onFinished() {
            }
        });
    }


    boolean isFirstEnterPage = true;

    @Override
    protected void onResume() {
        super.onResume();
        mvMap.onResume();
        // The first onResume follows onCreate, which has already loaded everything. Only later
        // resumes, such as returning from another screen, reload the bill and the trace.
        if (!isFirstEnterPage) {
            query_bill_detail();
            query_logistcs_detail();
        } else {
            isFirstEnterPage = false;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        //数据缓冲
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                query_logistcs_detail();
            }
        }, 1000);
    }

    private void initView(Bundle savedInstanceState) {
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mbtnBack.getLayoutParams();
        // Places the back button 5dp below the status bar, which the window flags set in onCreate
        // let the layout cover.
        params2.topMargin = Utils.getStatusBarHeight(mBaseContext) + Utils.dip2px(5);
        mbtnBack.setLayoutParams(params2);

        //初始化Map
        mvMap = findViewById(R.id.v_map);
        // MapView.onCreate must run before getMap. onResume, onPause and onDestroy pass the other
        // lifecycle steps on to the map.
        mvMap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mvMap.getMap();
        }
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Route results arrive asynchronously in the on*RouteSearched callbacks below.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // Used only by dealQueryPath to draw the history track on the same map.
        mRouteUtils = new RouteSearchUtils(mBaseContext, aMap);
        //初始化列表
        mAdapter = new MyAdapterBillStatus(mBaseContext, mListData);
        mrcvList.setLayoutManager(new LinearLayoutManager(this));
        mrcvList.setAdapter(mAdapter);
        //列表滑动时展开或收起列表区域
        final GestureDetector mGestureDetector = new GestureDetector(mBaseContext, new GestureListener());
        mrcvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned; because every listener callback returns
                // false, the RecyclerView still handles the events itself.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }


    private boolean isShowAll() {
        if (mBillInfo.currentStatus >= 8 || mBillInfo.currentStatus == 1)
            return true;
        else
            return false;
    }

    /**
     * Chooses the legs and the travel mode to plan. By default it plans pickup to drop-off. When
     * the courier is shown, it plans from the courier to the drop-off if pickup is finished,
     * otherwise to the pickup point.
     */
    public void searchRouteResult() {
        // Fills the endpoints from the bill if initData had no bill when the screen opened.
        if (mStartPoint == null && mBillInfo != null) {
            mStartPoint = new LatLonPoint(mBillInfo.getSourceLatitude(), mBillInfo.getSourceLongitude());
        }
        if (mEndPoint == null && mBillInfo != null) {
            mEndPoint = new LatLonPoint(mBillInfo.getTargetLatitude(), mBillInfo.getTargetLongitude());
        }
        if (mStartPoint == null) {
            Toast.makeText(this, "起点位置获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEndPoint == null) {
            Toast.makeText(this, "终点位置获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mFrom = mStartPoint;
        mTo = mEndPoint;
        //显示骑手当前位置
        if (BillUtils.isShowCourierLocation(mBillInfo)) {
            // Without a courier position no route search is started. Only the start and end
            // markers are placed, and the camera is fitted on the first call.
            if (mCurrentDeliver == null) {
                Toast.makeText(this, "骑手位置获取失败", Toast.LENGTH_SHORT).show();
                //获取失败，只显示起点和终点
                setfromandtoMarker();
                return;
            }
            mFrom = mCurrentDeliver;//骑手当前位置
            mTo = (BillUtils.isPickupFinish(mBillInfo.currentStatus)) ? mEndPoint : mStartPoint;//已取件则前往终点，否则前往取件点
        }

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mFrom, mTo);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的设置模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        if (MapUtils.isRidePath(mFrom, mTo)) {
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
            mRouteSearch.calculateRideRouteAsyn(query);
        } else {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    private void pullUpView() {
        // Expanding twice is ignored, so repeated scroll events during one drag start at most one
        // animation.
        if (isUp) {
            return;
        } else {
            isUp = true;
            performAnim();
        }
    }

    private void pullDownView() {
        if (!isUp) {
            return;
        } else {
            isUp = false;
            performAnim();
        }
    }

    /**
     * Animates the list panel's height over 500 ms: from 150dp to 470dp when isUp was just set,
     * otherwise back down from 470dp to 150dp.
     */
    private void performAnim() {
        ValueAnimator valueAnimator;
        if (isUp) {
            valueAnimator = ValueAnimator.ofInt(Utils.dip2px(150), Utils.dip2px(470));
        } else {
            valueAnimator = ValueAnimator.ofInt(Utils.dip2px(470), Utils.dip2px(150));
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int hei = (Integer) animation.getAnimatedValue();
                // The height is written to the panel's own params and a layout pass is requested
                // on every frame.
                mrlList.getLayoutParams().height = hei;
                mrlList.requestLayout();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
        // The flag is set right after start. The end listener added next is still in place when
        // the animation ends, because that happens on a later frame.
        isAnimationing = true;
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimationing = false;
            }
        });
    }

    /**
     * The previous onScroll distanceY. 0 means no sample since the last onDown.
     */
    float y1 = 0;

    /**
     * 点击星级，弹出对应星级的评价窗口
     */
    public void OnClickGoComment(View view) {
        switch (view.getId()) {
            case R.id.iv_1:
                showPopupComment(1);
                break;
            case R.id.iv_2:
                showPopupComment(2);
                break;
            case R.id.iv_3:
                showPopupComment(3);
                break;
            case R.id.iv_4:
                showPopupComment(4);
                break;
            default:
                showPopupComment(5);
                break;
        }
    }

    /**
     * 去评价的弹窗
     *
     * @param rate 选中的星级
     */
    private void showPopupComment(int rate) {
        PopupWindowComments popupWindowComments = new PopupWindowComments(this);
        // The popup is given the bill's userBillId, not the billId from the intent.
        popupWindowComments.setBillId(mBillInfo.userBillId);
        popupWindowComments.setRate(rate);
        popupWindowComments.setSoftKeyBoard();
        popupWindowComments.setListener(new PopupWindowComments.CommentResultListener() {
            @Override
            public void onSuccess() {
                //查询最新数据
                query_bill_detail();
            }
        });
        popupWindowComments.showAtLocation(mtvDeliverName, Gravity.NO_GRAVITY, 0, 10, 1f);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int i) {
        // Clearing removes every overlay, including markers and the history track, which is why
        // drawRoute adds them all again and calls queryPath.
        aMap.clear();// 清理地图上的所有覆盖物
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                // Only the first returned path is drawn.
                RidePath ridePath = result.getPaths().get(0);
                drawRoute(ridePath);
            }
        } else {
            // A failed cycling search is retried as a driving search between the same two points.
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mFrom, mTo);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        aMap.clear();// 清理地图上的所有覆盖物
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                DrivePath ridePath = result.getPaths().get(0);
                drawRoute(ridePath);
            }
        } else {
            // The map has already been cleared here, so no markers show until a later route result
            // draws them again.
            Toast.makeText(this, "路径规划失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Draws the route overlay only while status is below 8. The start and end markers are always
     * added. A courier marker labelled with the path distance is added when the courier is shown
     * and their position is known.
     */
    private void drawRoute(Path path) {
        if (path instanceof RidePath && mBillInfo.currentStatus < 8) {
            RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, (RidePath) path, mFrom, mTo);
            rideRouteOverlay.addToMap();
        } else if (path instanceof DrivePath && mBillInfo.currentStatus < 8) {
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, (DrivePath) path, mFrom, mTo);
            drivingRouteOverlay.addToMap();
        }
        setfromandtoMarker();
        if (BillUtils.isShowCourierLocation(mBillInfo) && mCurrentDeliver != null) {
            MarkerOptions markerOption = new MarkerOptions().
                    position(convertToLatLng(mCurrentDeliver)).//騎手的位置
                    icon(BitmapDescriptorFactory.fromView(getMarkerView(2, path.getDistance())));
            aMap.addMarker(markerOption);
        }
        // Redraws the history track that aMap.clear removed.
        queryPath();
    }

    /**
     * 设置起点、终点、骑手位置
     */
    private void setfromandtoMarker() {
        if (isFirst) {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            boundBuilder.include(convertToLatLng(mStartPoint));
            boundBuilder.include(convertToLatLng(mEndPoint));
            // The courier is included in the first camera fit only when the courier marker would
            // be shown.
            if (mCurrentDeliver != null && BillUtils.isShowCourierLocation(mBillInfo)) {
                boundBuilder.include(convertToLatLng(mCurrentDeliver));
            }
            LatLngBounds bounds = boundBuilder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, Utils.dip2px(60), Utils.dip2px(60), Utils.dip2px(60), Utils.dip2px(300)));
            isFirst = false;
        }
        // Marker handles are kept in fields. The route callbacks clear the map before this runs
        // again.
        markerStart = aMap.addMarker(new MarkerOptions().
                position(convertToLatLng(mStartPoint))//起点位置
                .icon(BitmapDescriptorFactory.fromView(getMarkerView(0, 0))));
        markerEnd = aMap.addMarker(new MarkerOptions().
                position(convertToLatLng(mEndPoint))//终点位置
                .icon(BitmapDescriptorFactory.fromView(getMarkerView(1, 0))));

    }

    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 将内容转化成markview
     *
     * @param type 0：起点 1：终点 2:骑手位置
     * @param dis  当前位置到下一个目的地的距离
     */
    private View getMarkerView(int type, float dis) {
        // Inflates one marker view per call. The address row is hidden unless a courier marker has
        // a location to label.
        View view = LayoutInflater.from(this).inflate(R.layout.item_my_pos_map, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        view.findViewById(R.id.rl_address).setVisibility(View.GONE);
        ImageView iv_flag = view.findViewById(R.id.iv_flag);
        if (type == 0) { //起点
            iv_flag.setImageResource(R.drawable.map_start_small);
            // Only the start marker changes the flag icon; the end marker keeps the icon from the
            // layout.
            if (mBillInfo.sourceAddress != null)
                tv_name.setText(mBillInfo.sourceAddress);
        } else if (type == 1) { //终点
            if (mBillInfo.targetAddress != null)
                tv_name.setText(mBillInfo.targetAddress);
        } else { //骑手位置
            if (!TextUtils.isEmpty(mBillInfo.courierCurrentLocation)) {
                // The label reads 距 followed by 终点 or 取件, depending on whether pickup is finished,
                // then the distance formatted by Utils.valueOfDistance2.
                tv_name.setText(String.format("距%s%s", (BillUtils.isPickupFinish(mBillInfo.currentStatus) ? "终点" : "取件"), Utils.valueOfDistance2((int) dis)));
                view.findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
            }
            iv_flag.setImageResource(R.drawable.icon_deliverman_left);
        }
        return view;

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false does not consume the click, so the map's own marker handling still runs.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Track points handed to getHistoryPath. A new list is built on each call.
     */
    List<LatLng> path;

    private void queryPath() {
        // The track is drawn only when a bill is loaded, at least one trace entry exists and
        // BillUtils.isHasPayed is true.
        if (mBillInfo != null && mListData != null && mListData.size() > 0 && BillUtils.isHasPayed(mBillInfo)) {
            dealQueryPath();
        }
    }

    /**
     * 查询并画物流轨迹
     */
    private void dealQueryPath() {

        path = new ArrayList<>();
        //设置起始位置
        LatLng start = new LatLng(mBillInfo.getSourceLatitude(), mBillInfo.getSourceLongitude());
        //设置结束位置
        LatLng end = new LatLng(mBillInfo.getTargetLatitude(), mBillInfo.getTargetLongitude());
        path.add(0, start);
        // The drop-off point is added after the start only for statuses 8, 12 and 16. Otherwise
        // the list holds only the start point.
        if (mBillInfo.currentStatus == 8 || mBillInfo.currentStatus == 12 || mBillInfo.currentStatus == 16) {
            path.add(end);
        }
        Log.i("TAG", "dealQueryPath: " + path.size());
        // The steps that getHistoryPath passes to onSuccess are ignored here. Failure is only
        // logged.
        mRouteUtils.getHistoryPath(mBillInfo, path, new RouteSearchUtils.SearchCallBack() {
            @Override
            public void onSuccess(List<RideStep> path) {
            }

            @Override
            public void onFailed() {
                Log.d("testRoute", "失败onFailed");
            }
        });
    }

    public void OnBack(View view) {
        finish();
    }

    public void OnClickPhone(View view) {
        // The call goes through BaseActivity.makeCall only when the bill has a courier phone
        // number. Otherwise a toast says there is no courier information.
        if (!TextUtils.isEmpty(mBillInfo.courierPhoneNumber)) {
            super.makeCall(mBaseContext, mBillInfo.courierPhoneNumber);
        } else {
            MyToast.showToast("暂无骑手信息");
        }
    }

    public void OnClickLevel(View view) {
        MyToast.showToast(mBaseContext, "敬请期待...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy, and the polling runnable is then removed so
        // that no further bill queries are posted from it.
        mvMap.onDestroy();
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }
}
