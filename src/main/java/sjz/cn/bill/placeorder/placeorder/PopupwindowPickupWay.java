/*
 * Shows a popup where the user picks how a parcel is handed over: type 1 shows one-hour time slots
 * for today and the next two days, and any other type shows a paged list of nearby points fetched
 * from the server. initView builds the views and adapters that initData and initListener then use,
 * so it has to run first. initDoorPickupTime fills three per-day lists, and setView copies the
 * selected day's list into the list the time adapter shows. Confirm passes the current type and
 * the chosen slot to the caller's callback, or the earliest slot when none was picked, and then
 * dismisses.
 */
package sjz.cn.bill.placeorder.placeorder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.placeorder.adapter.RentPointAdapter;
import sjz.cn.bill.placeorder.placeorder.adapter.TimeAdapter;
import sjz.cn.bill.placeorder.placeorder.model.NodePointBean;
import sjz.cn.bill.placeorder.placeorder.model.PickUpTimeBean;

/**
 * 取件方式 PopupWindow
 * */
public class PopupwindowPickupWay extends BasePopupWindow {
    private static final String TAG = "PopupwindowPickupWay";

    /**
     * Pickup type: 1 for door pickup with time slots, any other value for the nearby-point list.
     * setPickupType updates it and confirm passes it to the callback.
     */
    int mCurPickupType;

    View mrlTitle, mrlContent;
    TextView mtvCancel, mtvConfirm;
    View mllDoor, mllAuto, rlPickupTime, viewBottom;
    ImageView mivDoor, mivAuto;
    TextView mtvDay1, mtvDay2, mtvDay3;
    ListView mlvTime;
    PullToRefreshRecyclerView mptr;
    RecyclerView mrcvPoints;
    List<NodePointBean> mListPoints;

    /**
     * mListTime is the list the time adapter is bound to, so setView clears and refills it in
     * place. The three day lists hold the slots for today, tomorrow and the day after.
     */
    List<PickUpTimeBean> mListTime, mListDay1, mListDay2, mListDay3;
    TimeAdapter mAdapterTime;
    RentPointAdapter mAdapterPoint;

    CommonHttpLoader mCommonHttpLoader;
    CallbackSelectPpWay mCallbackPickupWay;
    /**
     * True from the moment a point request starts until its onFinished runs. initRecycleView
     * checks it so that switching type again does not start a second request.
     */
    boolean mQuerying;

    /**
     * Only stores the arguments; the views that setPickupType touches are created later in
     * initView.
     */
    public PopupwindowPickupWay(Context context, int pickupType, CallbackSelectPpWay callback) {
        super(context, false);
        mListPoints = new ArrayList<>();
        mListTime = new ArrayList<>();
        mCurPickupType = pickupType;
        mCallbackPickupWay = callback;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void initView() {
        // The root view fills the popup, so its click listener in initListener catches taps
        // outside the content.
        mContentView = mInflater.inflate(R.layout.popupwindow_pickup_way, null);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mtvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        mtvConfirm = (TextView) mContentView.findViewById(R.id.tv_confirm);

        mllDoor = mContentView.findViewById(R.id.ll_door);
        mllAuto = mContentView.findViewById(R.id.ll_auto);
        mivDoor = (ImageView) mContentView.findViewById(R.id.iv_door);
        mivAuto = (ImageView) mContentView.findViewById(R.id.iv_auto);

        mptr = (PullToRefreshRecyclerView) mContentView.findViewById(R.id.ptr_list);
        // Only a pull at the end of the list fires onRefresh, which loads the next page, offset by
        // the number of points already loaded.
        mptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 下拉时不增加数据
        mptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                query_node_point();
            }
        });
        mrcvPoints = mptr.getRefreshableView();
        mrcvPoints.setLayoutManager(new LinearLayoutManager(mContext));

        rlPickupTime = mContentView.findViewById(R.id.rl_pick_up_time);
        mlvTime = (ListView)mContentView.findViewById(R.id.lv_list);
        mtvDay1 = (TextView) mContentView.findViewById(R.id.tv_day_1);
        mtvDay2 = (TextView) mContentView.findViewById(R.id.tv_day_2);
        mtvDay3 = (TextView) mContentView.findViewById(R.id.tv_day_3);
        viewBottom = mContentView.findViewById(R.id.v_bottom);

        mListDay1 = new ArrayList<>();
        mListDay2 = new ArrayList<>();
        mListDay3 = new ArrayList<>();
        // Replaces the list created in the constructor; the time adapter must be bound to this
        // instance because setView refills it.
        mListTime = new ArrayList<>();

        mAdapterTime = new TimeAdapter(mContext, mListTime);
        mlvTime.setAdapter(mAdapterTime);
        mlvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The returned close flag is ignored here, so picking the one-hour entry only
                // highlights the first slot.
                setSelectedBean(mListTime.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        setPickupType(mCurPickupType);
        initDoorPickupTime();
    }

    /**
     * Label that initDoorPickupTime puts on today's first remaining slot in place of its hour
     * range.
     */
    private final String TIME_ONE_HOUR = "一小时内";
    /**
     * Last item the user tapped. It stays null until a tap, and confirm then falls back to
     * getFirstItemTime.
     */
    PickUpTimeBean selectedBean;
    /**
     * Records the pick, highlights it and redraws the list on a later UI pass; returns true only
     * when the one-hour entry was chosen. In that case selectedBean keeps the one-hour entry while
     * the adapter highlights the earliest slot from getFirstItemTime, and the shown day follows
     * that slot. A null bean clears the highlight and leaves the day as it was.
     */
    public boolean setSelectedBean(PickUpTimeBean bean) {
        boolean closeUI = false;
        selectedBean = bean;
        if (selectedBean != null) {
            if (selectedBean.time.equals(TIME_ONE_HOUR)) {
                bean = getFirstItemTime();
                closeUI = true;
            }
            selectedDay = bean.day;
        }

        mAdapterTime.setSelectedBean(bean);
        // Posted, so the redraw runs after the current event handling finishes.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                setView();
            }
        });
        return closeUI;
    }

    /**
     * Returns the earliest slot across the three days. It needs initDoorPickupTime to have run:
     * that always gives day 2 ten slots, so when today is empty the second branch has an item.
     */
    private PickUpTimeBean getFirstItemTime() {
        if (mListDay1.size() > 0) {
            return mListDay1.get(0);
        } else if (mListDay2.size() > 0) {
            return mListDay2.get(0);
        } else {
            return mListDay3.get(0);
        }
    }

    public void setPickupType(int pickupType) {
        mCurPickupType = pickupType;
        // Type 1 shows the slot picker; every other value, 2 included, shows the point list.
        if (pickupType == 1) {
            mivDoor.setImageResource(R.drawable.mark_checked_red);
            mivAuto.setImageResource(R.drawable.mark_checked_gray);
            mptr.setVisibility(View.INVISIBLE);
            rlPickupTime.setVisibility(View.VISIBLE);
        } else {
            mivDoor.setImageResource(R.drawable.mark_checked_gray);
            mivAuto.setImageResource(R.drawable.mark_checked_red);
            mptr.setVisibility(View.VISIBLE);
            rlPickupTime.setVisibility(View.GONE);

            // Switching to type 2 queries only while no points are loaded and no query is running;
            // further pages come from pulling up.
            initRecycleView();
        }
    }

    @Override
    protected void initListener() {
        // Taps on the area around the content reach this root listener and close the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        // Empty listeners make the content and title clickable, so taps inside them are consumed
        // and do not reach the root's dismiss listener.
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mtvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        mtvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbackPickupWay != null) {
                    // With no tap yet, the earliest slot is sent; the bean is a time slot even
                    // when the type is the point list.
                    if (selectedBean == null) selectedBean = getFirstItemTime();
                    mCallbackPickupWay.onSelectPickupWay(mCurPickupType, selectedBean);
                }
                mPopupwindow.dismiss();
            }
        });

        mllDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPickupType(1);
            }
        });
        mllAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPickupType(2);
            }
        });

        mtvDay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the tab does not change selectedBean; setView only swaps the shown
                // list.
                selectedDay = 1;
                setView();
            }
        });
        mtvDay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDay = 2;
                setView();
            }
        });
        mtvDay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDay = 3;
                setView();
            }
        });
    }

    /**
     * The adapter is created once and reused. Later calls query only when the list is empty.
     */
    private void initRecycleView() {
        if (mAdapterPoint == null) {
            mAdapterPoint = new RentPointAdapter(mContext, mListPoints);
            mrcvPoints.setAdapter(mAdapterPoint);
        }
        // Loads the first page only in point mode, and only while nothing is loaded and no request
        // is in flight.
        if (mCurPickupType == 2 && mListPoints.isEmpty() && !mQuerying) query_node_point();
    }

    public interface CallbackSelectPpWay {
        void onSelectPickupWay(int type, PickUpTimeBean bean);
    }

    public void initDoorPickupTime() {
        // The lists are cleared rather than replaced, so a second call rebuilds the slots from the
        // current time.
        if (mListDay1 != null) mListDay1.clear();
        if (mListDay2 != null) mListDay2.clear();
        if (mListDay3 != null) mListDay3.clear();

        //第2天
        Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        dateFormater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // Advances the calendar to tomorrow; the next add moves it on to the day after.
        rightNow.add(Calendar.DATE, 1);
        String dateDay2 = dateFormater.format(rightNow.getTime());

        rightNow.add(Calendar.DATE, 1);
        String dateDay3 = dateFormater.format(rightNow.getTime());

        // Ten one-hour slots from 08:00 to 18:00, where time is the label and timeData is the
        // slot's end. For i = 8 they are "08:00-09:00" and "<date> 09:00:00", for i = 9
        // "09:00-10:00" and "<date> 10:00:00", and for i = 12 "12:00-13:00" and "<date> 13:00:00".
        // The three branches differ only in adding the leading zero for single-digit hours.
        for (int i = 8; i < 18; i++) {
            PickUpTimeBean bean = new PickUpTimeBean();
            bean.day = 2;
            if (i < 9) {
                bean.time = String.format("0%d:00-0%d:00", i, i + 1);
                bean.timeData = String.format("%s 0%d:00:00", dateDay2, i + 1);
            } else if (i == 9) {
                bean.time = String.format("0%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", dateDay2, i + 1);
            } else {
                bean.time = String.format("%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", dateDay2, i + 1);
            }
            mListDay2.add(bean);
        }
        for (int i = 8; i < 18; i++) {
            PickUpTimeBean bean = new PickUpTimeBean();
            bean.day = 3;
            if (i < 9) {
                bean.time = String.format("0%d:00-0%d:00", i, i + 1);
                bean.timeData = String.format("%s 0%d:00:00", dateDay3, i + 1);
            } else if (i == 9) {
                bean.time = String.format("0%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", dateDay3, i + 1);
            } else {
                bean.time = String.format("%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", dateDay3, i + 1);
            }
            mListDay3.add(bean);
        }

        // A fresh calendar is needed because the earlier one was moved two days ahead.
        rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        String dateDay1 = dateFormater.format(rightNow.getTime());

        // Today's slots go into a scratch list first and are copied into mListDay1 only while
        // still open.
        List<PickUpTimeBean> listDay1 = new ArrayList<>();
        for (int i = 8; i < 18; i++) {
            PickUpTimeBean bean = new PickUpTimeBean();
            bean.day = 1;
            if (i < 9) {
                bean.time = String.format("0%d:00-0%d:00", i, i + 1);
                bean.timeData = String.format("%s 0%d:00:00", dateDay1, i + 1);
            } else if (i == 9) {
                bean.time = String.format("0%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", dateDay1, i + 1);
            } else {
                bean.time = String.format("%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", dateDay1, i + 1);
            }
            listDay1.add(bean);
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date dateNow2 = rightNow.getTime();
        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);

        // Before 08:00, today gets no slots at all, and the earliest choice is tomorrow
        // 08:00-09:00. From 08:00 on, a slot is kept only if its end is later than now. At 14:30
        // the slots 14:00-15:00 through 17:00-18:00 remain, four in all; from 18:00 on, none do.
        if (currentHour > 7) {
            for (PickUpTimeBean bean : listDay1) {
                try {
                    Date dateBean = formatter.parse(bean.timeData);
                    if (dateBean.after(dateNow2)) {
                        mListDay1.add(bean);
                    }
                } catch (ParseException e) {
                    // A slot whose timeData fails to parse is left out.
                    e.printStackTrace();
                }
            }
        }

        // Today's first remaining slot is relabelled as the one-hour option, and its timeData is
        // replaced by PopupwindowPickUpTime.getHourNext(). In the 14:30 example, "14:00-15:00"
        // becomes that entry.
        if (mListDay1.size() > 0) {
            mListDay1.get(0).time = TIME_ONE_HOUR;
            mListDay1.get(0).timeData = PopupwindowPickUpTime.getHourNext();
        }

        // Deferred to the UI queue. It clamps selectedDay to 1..3 before redrawing, so the list
        // always shows one of the three days.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                if (selectedDay < 1 || selectedDay > 3) {
                    selectedDay = 1;
                }
                setView();
            }
        });
    }

    /**
     * Which tab is shown, from 1 for today to 3. The tab clicks, setSelectedBean and
     * initDoorPickupTime set it.
     */
    private int selectedDay = 1;
    private void setView() {
        // Colour and bold are reset on all three tabs first because the previous selection left
        // its tab highlighted. Each case then sets the backgrounds of every tab and of the bottom
        // view to match the chosen tab.
        mListTime.clear();

        mtvDay1.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_color_deep_gray));
        mtvDay2.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_color_deep_gray));
        mtvDay3.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_color_deep_gray));
        mtvDay1.getPaint().setFakeBoldText(false);
        mtvDay2.getPaint().setFakeBoldText(false);
        mtvDay3.getPaint().setFakeBoldText(false);

        switch (selectedDay) {
            case 1:
                mtvDay1.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
                mtvDay1.setBackgroundResource(R.drawable.shape_white_lt_r8);
                mtvDay1.getPaint().setFakeBoldText(true);

                mtvDay2.setBackgroundResource(R.drawable.shape_gray_rt_r8);
                mtvDay3.setBackgroundResource(R.color.light_white);
                viewBottom.setBackgroundResource(R.drawable.shape_gray_lb_r8);

                // An empty day, such as today from 18:00 on, leaves the shown list empty.
                mListTime.addAll(mListDay1);
                break;
            case 2:
                mtvDay2.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
                mtvDay2.getPaint().setFakeBoldText(true);

                mtvDay1.setBackgroundResource(R.drawable.shape_gray_lt_rb_r8);
                mtvDay2.setBackgroundResource(R.color.white);
                mtvDay3.setBackgroundResource(R.drawable.shape_gray_rt_r8);
                viewBottom.setBackgroundResource(R.drawable.shape_gray_lb_r8);

                mListTime.addAll(mListDay2);
                break;
            case 3:
                mtvDay3.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
                mtvDay3.getPaint().setFakeBoldText(true);

                mtvDay1.setBackgroundResource(R.drawable.shape_gray_lt_r8);
                mtvDay2.setBackgroundResource(R.drawable.shape_gray_rb_r8);
                mtvDay3.setBackgroundResource(R.color.white);
                viewBottom.setBackgroundResource(R.drawable.shape_gray_lb_rt_r8);

                mListTime.addAll(mListDay3);
                break;
        }

        mAdapterTime.notifyDataSetChanged();
    }

    private void query_node_point() {
        // The loader is created on first use and reused for later pages.
        if (mCommonHttpLoader == null) mCommonHttpLoader = new CommonHttpLoader(mContext, null);
        mQuerying = true;
        // Requests ten points starting at the number already loaded, so each pull appends the next
        // page.
        mCommonHttpLoader.queryAroundNodalPoints(mListPoints.size(), 10, false, new BaseHttpLoader.CallBack2<BaseListResponse<NodePointBean>>() {
            @Override
            public void onSuccess(BaseListResponse<NodePointBean> result) {
                // An empty or missing page leaves the list unchanged. mAdapterPoint exists here
                // because initRecycleView creates it before the first query.
                if (result.list != null && result.list.size() > 0) {
                    mListPoints.addAll(result.list);
                    mAdapterPoint.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(BaseListResponse<NodePointBean> result) {
                // The toast text says no points are available nearby.
                MyToast.showToast(mContext, "附近没有可用的网点");
            }

            @Override
            public void onFinished() {
                // Runs after either outcome, clearing the guard and stopping the pull indicator so
                // that another pull can fire.
                mQuerying = false;
                mptr.onRefreshComplete();
            }
        });
    }
}
