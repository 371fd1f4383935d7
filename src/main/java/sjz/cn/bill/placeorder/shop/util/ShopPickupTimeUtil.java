/*
 * Builds and shows a three-wheel picker (day, hour, minute) for choosing a pickup time in GMT+8,
 * and turns the chosen row into a readable label and a "yyyy-MM-dd HH:mm:ss" string. The day, hour
 * and minute label sets are made once in the constructor. Each show() or getFirstData() call
 * rereads the clock and rebuilds the nested option lists through setData(), so the earliest slots
 * follow the current time. The selection listener and getFirstData() fill one shared
 * PickupTimeInfo, and the listener passes it to the CallBack.
 */
package sjz.cn.bill.placeorder.shop.util;

import android.content.Context;
import android.util.Log;

import com.zalrelin.pickerviewlibrary.OptionsPickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import sjz.cn.bill.placeorder.common.PickupTimeInfo;

public class ShopPickupTimeUtil {
    /**
     * 时间选择控件
     */
    OptionsPickerView<String> mOptionsPickerView = null;
    /**
     * 时间数据
     */
    PickupTimeInfo mPickupTimeInfo = null;
    Context mContext;
    /**
     * The three lists line up with the picker wheels: mListHour holds one hour list per day, and
     * mListMinute holds one minute list per day and hour, so index [d][h][m] matches the wheel
     * positions.
     */
    ArrayList<String> mListDay = new ArrayList<String>();
    ArrayList<ArrayList<String>> mListHour = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> mListMinute = new ArrayList<ArrayList<ArrayList<String>>>();

    /**
     * 可选的天（今天、明天、后天）
     */

    List mDays = new ArrayList();
    /**
     * 0~23 点的小时文字
     */
    List mHours = new ArrayList();
    /**
     * 每 10 分钟一档的分钟文字
     */
    List mMinutes = new ArrayList();

    /**
     * Hour and minute of the clock in GMT+8, as read by the last getCurTime() call; generateDay
     * and the hour and minute trimming depend on them.
     */
    int mCurHour = 0;
    int mCurMinute = 0;

    /**
     * 时间选择监听
     */
    CallBack mCallBack;

    public ShopPickupTimeUtil(Context context, CallBack callBack) {
        mContext = context;
        mOptionsPickerView = new OptionsPickerView<String>(context);
        mCallBack = callBack;
        initOriginalData();
        initListener();
    }

    private void initOriginalData() {
        //1. 把今明后天都添加进去
        getCurTime();
        generateDay();
        //2. 把0~23 添加到集合中
        for (int hour = 0; hour < 24; hour++) {
            String strHour = "";
            if (hour < 10) {
                strHour = strHour + "0";
            }
            strHour = strHour + String.valueOf(hour) + "时";
            mHours.add(strHour);
        }
        //3. 把每十分钟划分到集合
        for (int i = 0; i < 60; ) {
            String minute = "";
            if (i < 10) {
                minute = minute + "0";
            }
            minute = minute + String.valueOf(i) + "分";
            mMinutes.add(minute);
            i = i + 10;
        }
    }

    //生成可选的天数（今天已没有可选小时时不包含今天）
    private void generateDay() {
        mDays.clear();
        // Today stays only while a later hour is left: at 22:50 today starts at 23时, but at 22:51
        // the hour start becomes 24, which leaves no hours.
        if (mCurHour < 22 || (mCurHour == 22 && mCurMinute <= 50))
            mDays.add("今天");
        mDays.add("明天");
        mDays.add("后天");
    }

    /**
     * Rereads the time before rebuilding, so the options reflect the moment the picker opens, not
     * the moment it was built.
     */
    public void setData() {
        mOptionsPickerView.setTitle("选择取件时间");
        mOptionsPickerView.setTitleColor(android.graphics.Color.BLACK);
        mOptionsPickerView.setTitleSize(16);
        mOptionsPickerView.setTextSize(15);
        getCurTime();
        generateData();
        mOptionsPickerView.setPicker(mListDay, mListHour, mListMinute, true);
    }

    private void initListener() {
        mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                if (mPickupTimeInfo == null)
                    mPickupTimeInfo = new PickupTimeInfo();

                // The label joins the texts shown in the three wheels, for example 明天 + 09时 + 30分.
                mPickupTimeInfo.strDateTimeDes = mListDay.get(options1) + mListHour.get(options1).get(options2) + mListMinute.get(options1).get(options2).get(options3);
                mPickupTimeInfo.strDateTime = trans2Second(options1, options2, options3);
                Log.i("TAG", "onOptionsSelect: " + mPickupTimeInfo.strDateTimeDes);
                Log.i("TAG", "onOptionsSelect: " + mPickupTimeInfo.strDateTime);
                //数据处理
                if (mCallBack != null) {
                    mCallBack.onCallBack(mPickupTimeInfo);
                    // All three indices are zero or more, so the sum is zero only when the
                    // earliest offered slot was picked.
                    mCallBack.isFirstDate((options1 + options2 + options3) == 0);
                }
            }
        });
    }

    private String trans2Second(int options1, int options2, int options3) {
        String strDate = mListDay.get(options1);
        String strHour = mListHour.get(options1).get(options2);
        String strMinute = mListMinute.get(options1).get(options2).get(options3);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        //    时间相差为天数
        int time = 0;
        // The day offset comes from the label text, and 今天 keeps the offset at zero.
        if (strDate.equals("明天")) time = 1;
        else if (strDate.equals("后天")) time = 2;

        c.add(Calendar.DATE, time);
        // The hour labels were built in order from 0 to 23, so the matching index is the hour
        // itself.
        for (int i = 0; i < mHours.size(); i++) {
            if (strHour.equals(mHours.get(i))) {
                c.set(Calendar.HOUR_OF_DAY, i);
                break;
            }
        }
        for (int i = 0; i < mMinutes.size(); i++) {
            if (strMinute.equals(mMinutes.get(i))) {
                c.set(Calendar.MINUTE, i * 10);
            }
        }
        // Seconds are cleared because the minute wheel works in ten-minute steps. Milliseconds are
        // not part of the format.
        c.set(Calendar.SECOND, 0);
        return df.format(c.getTime());
    }

    /**
     * setData runs on every call, so the lists are rebuilt before each display.
     */
    public void show() {
        if (mOptionsPickerView != null) {
            setData();
            mOptionsPickerView.show();
        }
    }

    public void dismiss() {
        if (mOptionsPickerView != null)
            mOptionsPickerView.dismiss();
    }

    public boolean isShow() {
        if (mOptionsPickerView != null)
            return mOptionsPickerView.isShowing();
        return false;
    }

    private void getCurTime() {
        Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        mCurHour = ca.get(Calendar.HOUR_OF_DAY);
        mCurMinute = ca.get(Calendar.MINUTE);
    }

    private void generateData() {
        mListDay.clear();
        mListHour.clear();
        mListMinute.clear();
        generateDay();
        mListDay.addAll(mDays);
        //处理小时
        for (int i = 0; i < mListDay.size(); i++) {
            ArrayList<String> options2Items = new ArrayList<String>();
            ArrayList<ArrayList<String>> options3ItemsList = new ArrayList<ArrayList<String>>();
            //把第一维度包含的小时全部添加进去
            addOptions2Items(i, options2Items);
            mListHour.add(options2Items);
            //添加每个小时里面的分钟
            for (int m = 0; m < options2Items.size(); m++) {
                addOption3Items(i, m, options3ItemsList);
            }
            mListMinute.add(options3ItemsList);
        }
    }

    /**
     * 把所有的小时集成在一起
     */
    private void addOptions2Items(int d, ArrayList ItemList) {
        int hourBegin = 0;
        if (mListDay.get(d).equals("今天")) {
            // Today starts at the next full hour and skips one more after minute 50. At 14:20 it
            // starts at 15时, and at 14:55 it starts at 16时.
            hourBegin = mCurHour + 1;
            if (mCurMinute > 50) {
                hourBegin = hourBegin + 1;
            }
        }
        // 如果当前已过23:50，明天从1点开始
        if (mListDay.get(d).equals("明天") && mCurHour >= 23 && mCurMinute > 50) {
            hourBegin = 1;
        }

        for (int i = hourBegin; i < mHours.size(); i++) {
            ItemList.add(mHours.get(i));
        }
    }

    /**
     * 把每一个小时包含的分钟集成在一起
     */
    private void addOption3Items(int d, int h, ArrayList<ArrayList<String>> ItemList) {
        //把每个小时包含的分钟添加进去
        ArrayList item = new ArrayList();
        // isNowA is true when today is listed, because the day list then has three entries.
        boolean isNowA = mListDay.size() == 3 ? true : false;

        int hourBegin = 0;
        // Both branches come down to d == 0 && h == 0, so only the first hour of the first listed
        // day is trimmed. For minute 23, (32/10 + 6) % 6 = 3, so it starts at 30分. For minute 55,
        // (64/10 + 6) % 6 = 0, so it keeps all six.
        if (d == 0 && isNowA && h == 0 || !isNowA && d == 0 && h == 0) {
            hourBegin = (((mCurMinute + 9) / 10 + 6) % 6);
        }
        for (int i = hourBegin; i < mMinutes.size(); i++) {
            item.add(mMinutes.get(i));
        }
        ItemList.add(item);
    }

    public interface CallBack {
        void onCallBack(PickupTimeInfo timeInfo);

        void isFirstDate(boolean first);
    }

    //获取第一条数据
    public PickupTimeInfo getFirstData() {
        if (mOptionsPickerView != null) {
            // Rebuilds the lists so that index 0,0,0 is the earliest slot at this moment. The same
            // PickupTimeInfo object that the listener fills is reused here.
            setData();
            if (mPickupTimeInfo == null)
                mPickupTimeInfo = new PickupTimeInfo();

            mPickupTimeInfo.strDateTimeDes = mListDay.get(0) + mListHour.get(0).get(0) + mListMinute.get(0).get(0).get(0);
            mPickupTimeInfo.strDateTime = trans2Second(0, 0, 0);
        }
        // If there is no picker, this returns whatever the last selection left behind, which may
        // be null.
        return mPickupTimeInfo;
    }
}
