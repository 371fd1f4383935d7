/*
 * Shows a popup for picking a one-hour pickup slot on one of three tabs: today, tomorrow and the
 * day after. initData builds the three day lists in GMT+8. setView copies the chosen day's list
 * into mList, the list shared with TimeAdapter, and repaints the tabs. Tapping a row passes its
 * bean to the OnSelectedListener and closes the popup. selectedDay is the shared state: the tab
 * clicks, setSelectedBean and the deferred start-up call all write it before calling setView.
 */
package sjz.cn.bill.placeorder.placeorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.placeorder.adapter.TimeAdapter;
import sjz.cn.bill.placeorder.placeorder.model.PickUpTimeBean;

public class PopupwindowPickUpTime extends BasePopupWindow {

    /**
     * Called directly on a row tap with no null check, so it must be set before the user can tap a
     * row.
     */
    OnSelectedListener listener;
    PickUpTimeBean selectedBean;

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks a bean as chosen in the adapter and switches to that bean's day tab; with null only
     * the adapter is told and the current tab stays. It uses mAdapter, so initView must have run
     * first. The runnable posted by initData resets selectedDay to 1, so a call made before that
     * runnable runs loses its tab choice.
     */
    public void setSelectedBean(PickUpTimeBean selectedBean) {
        this.selectedBean = selectedBean;
        mAdapter.setSelectedBean(selectedBean);
        if (selectedBean != null){
            selectedDay = selectedBean.day;
        }
        setView();
    }

    ListView mlvTime;
    TextView mtvDay1;
    TextView mtvDay2;
    TextView mtvDay3;
    /**
     * The rows now on screen; this one instance is handed to TimeAdapter, so setView refills it in
     * place rather than replacing it.
     */
    List<PickUpTimeBean> mList;
    /**
     * Today's slots, already filtered to those ending after the current time.
     */
    List<PickUpTimeBean> mListDay1;
    List<PickUpTimeBean> mListDay2;
    List<PickUpTimeBean> mListDay3;
    private View mrlTitle;
    private View mrlContent;
    private View mrlCancel;
    View viewBottom;

    public PopupwindowPickUpTime(Context context) {
        super(context);
    }

    TimeAdapter mAdapter;

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.popupwindow_pick_up_time, null);

        mlvTime = (ListView) mContentView.findViewById(R.id.lv_list);
        mtvDay1 = (TextView) mContentView.findViewById(R.id.tv_day_1);
        mtvDay2 = (TextView) mContentView.findViewById(R.id.tv_day_2);
        mtvDay3 = (TextView) mContentView.findViewById(R.id.tv_day_3);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mrlContent = mContentView.findViewById(R.id.ll_content);
        mrlCancel = mContentView.findViewById(R.id.tv_cancel);
        viewBottom = mContentView.findViewById(R.id.v_bottom);

        mList = new ArrayList<>();
        mAdapter = new TimeAdapter(mContext, mList);
        mlvTime.setAdapter(mAdapter);

        // position indexes mList, which holds only the tab in view, so the bean fetched is the one
        // in the tapped row.
        mlvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(mList.get(position));
                mPopupwindow.dismiss();
            }
        });

    }

    @Override
    protected void initData() {
        mListDay1 = new ArrayList<>();
        mListDay2 = new ArrayList<>();
        mListDay3 = new ArrayList<>();
        // Dates use a fixed UTC+8 offset rather than the device zone, so the day strings don't
        // shift with the phone's setting.
        TimeZone tzChina = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(tzChina);//取得当前时间
        SimpleDateFormat SDShortFormat = new SimpleDateFormat("yyyy-MM-dd");
        SDShortFormat.setTimeZone(tzChina);
        SimpleDateFormat SDLongFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String day2Time;
        String day3Time;
        {
            // The same calendar is moved forward twice, so day2Time is tomorrow and day3Time is
            // the day after.
            calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
            day2Time = SDShortFormat.format(calendar.getTime());
        }
        {
            calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
            day3Time = SDShortFormat.format(calendar.getTime());
        }

        // Ten slots from 8:00 to 18:00; time is the label and timeData is the slot's end. For i =
        // 8 the label is 08:00-09:00 and timeData is tomorrow's date with 09:00:00. The three
        // branches differ only in adding a leading zero where an hour has one digit.
        for (int i = 8; i < 18; i++) {
            PickUpTimeBean bean = new PickUpTimeBean();
            bean.day = 2;
            if (i < 9) {
                bean.time = String.format("0%d:00-0%d:00", i, i + 1);
                bean.timeData = String.format("%s 0%d:00:00", day2Time, i + 1);
            } else if (i == 9) {
                bean.time = String.format("0%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", day2Time, i + 1);
            } else {
                bean.time = String.format("%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", day2Time, i + 1);
            }
            mListDay2.add(bean);
        }

        // The same ten slots for the day after tomorrow.
        for (int i = 8; i < 18; i++) {
            PickUpTimeBean bean = new PickUpTimeBean();
            bean.day = 3;
            if (i < 9) {
                bean.time = String.format("0%d:00-0%d:00", i, i + 1);
                bean.timeData = String.format("%s 0%d:00:00", day3Time, i + 1);
            } else if (i == 9) {
                bean.time = String.format("0%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", day3Time, i + 1);
            } else {
                bean.time = String.format("%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", day3Time, i + 1);
            }
            mListDay3.add(bean);
        }


        // Today's list needs a fresh calendar, since the first one has been moved two days ahead.
        TimeZone tzChina1 = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar1 = Calendar.getInstance(tzChina1);//取得当前时间
        SimpleDateFormat SDShortFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        SDShortFormat1.setTimeZone(tzChina1);
        String day1Time = SDShortFormat1.format(calendar1.getTime());
        List<PickUpTimeBean> listDay1 = new ArrayList<>();
        for (int i = 8; i < 18; i++) {
            PickUpTimeBean bean = new PickUpTimeBean();
            bean.day = 1;
            if (i < 9) {
                bean.time = String.format("0%d:00-0%d:00", i, i + 1);
                bean.timeData = String.format("%s 0%d:00:00", day1Time, i + 1);
            } else if (i == 9) {
                bean.time = String.format("0%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", day1Time, i + 1);
            } else {
                bean.time = String.format("%d:00-%d:00", i, i + 1);
                bean.timeData = String.format("%s %d:00:00", day1Time, i + 1);
            }
            listDay1.add(bean);
        }
        int day1Hour = calendar1.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat SDLongFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SDLongFormat1.setTimeZone(tzChina1);
        // Before 8:00 no slot is kept, so the today tab is empty. From 8:00 on, a slot is kept
        // only if its end is after now. At 10:30, 09:00-10:00 is dropped and 10:00-11:00, ending
        // at 11:00, is the first kept. From 18:00 every slot has ended and the list is empty.
        if (day1Hour > 7) {
            for (PickUpTimeBean bean : listDay1) {
                try {
                    Date dateBean = SDLongFormat1.parse(bean.timeData);
                    if (dateBean.after(calendar1.getTime())) {
                        mListDay1.add(bean);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // The earliest remaining slot is relabeled as within one hour. Its end becomes now plus
        // one hour rather than the hour mark, e.g. 11:30 at 10:30.
        if (mListDay1.size() > 0) {
            mListDay1.get(0).time = "一小时内";
            mListDay1.get(0).timeData = getHourNext();
        }


        // Posted, so the first render with today selected runs later on the view's message queue
        // rather than inside initData.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                selectedDay = 1;
                setView();
            }
        });
    }

    //获取下一个小时的时间
    public static String getHourNext() {
        // Adds one hour to the current instant, so a call after 23:00 rolls the date to the next
        // day. The result uses the same yyyy-MM-dd HH:mm:ss form as the other timeData values.
        TimeZone tzChina = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar1 = Calendar.getInstance(tzChina);//取得当前时间
        SimpleDateFormat SDLongFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar1.add(Calendar.HOUR_OF_DAY, 1);
        return SDLongFormat1.format(calendar1.getTime());
    }

    @Override
    protected void initListener() {
        // Each tab only sets selectedDay and redraws; the lists built in initData are not rebuilt
        // on a tab change.
        mtvDay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        //点击外部关闭
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        // These empty listeners make the title and content consume taps, so only taps on the root
        // outside them reach the dismiss handler above.
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mrlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });


    }

    /**
     * 1, 2 or 3 for today, tomorrow or the day after. Any other value makes setView show an empty
     * list with no tab in orange.
     */
    private int selectedDay = 1;

    private void setView() {
        // Clears the shared list and resets all three tab texts to gray and regular weight before
        // the chosen tab is styled, so only one tab ends up highlighted.
        mList.clear();
        mtvDay1.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_color_deep_gray));
        mtvDay2.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_color_deep_gray));
        mtvDay3.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_color_deep_gray));
        mtvDay1.getPaint().setFakeBoldText(false);
        mtvDay2.getPaint().setFakeBoldText(false);
        mtvDay3.getPaint().setFakeBoldText(false);
        switch (selectedDay) {
            // Each case sets the backgrounds of all three tabs and the bottom strip, since a
            // background from the previous selection would otherwise stay.
            case 1:
                mtvDay1.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
                mtvDay1.setBackgroundResource(R.drawable.shape_white_lt_r8);
                mtvDay1.getPaint().setFakeBoldText(true);
                mtvDay2.setBackgroundResource(R.drawable.shape_gray_rt_r8);
                mtvDay3.setBackgroundResource(R.color.light_white);
                viewBottom.setBackgroundResource(R.drawable.shape_gray_lb_r8);
                mList.addAll(mListDay1);
                break;
            case 2:
                mtvDay2.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
                mtvDay2.getPaint().setFakeBoldText(true);
                mtvDay1.setBackgroundResource(R.drawable.shape_gray_lt_rb_r8);
                mtvDay2.setBackgroundResource(R.color.white);
                mtvDay3.setBackgroundResource(R.drawable.shape_gray_rt_r8);
                viewBottom.setBackgroundResource(R.drawable.shape_gray_lb_r8);
                mList.addAll(mListDay2);
                break;
            case 3:
                mtvDay3.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
                mtvDay3.getPaint().setFakeBoldText(true);
                mtvDay1.setBackgroundResource(R.drawable.shape_gray_lt_r8);
                mtvDay2.setBackgroundResource(R.drawable.shape_gray_rb_r8);
                mtvDay3.setBackgroundResource(R.color.white);
                viewBottom.setBackgroundResource(R.drawable.shape_gray_lb_rt_r8);
                mList.addAll(mListDay3);
                break;
            default:
        }
        // Needed after refilling mList, because the adapter reads that same list and would
        // otherwise keep showing the old rows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the bean of the tapped row. Its timeData holds the slot's end time, or now plus one
     * hour for today's first slot.
     */
    public interface OnSelectedListener {
        void onSelected(PickUpTimeBean bean);
    }

}
