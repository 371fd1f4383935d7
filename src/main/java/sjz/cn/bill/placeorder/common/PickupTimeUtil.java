/*
 * Builds a three-column day/hour/minute picker for a pickup time and reports the choice through
 * CallBack. The constructor fills the fixed label pools once and wires the select listener. Each
 * show() reruns setData, which reads the current GMT+08:00 clock and rebuilds the linked lists, so
 * today's past slots drop out. On selection, today's first hour row gives an immediate-pickup
 * result with an empty time string. Any other row is turned by trans2Second into a "yyyy-MM-dd
 * HH:mm:ss" timestamp in the same zone.
 */
package sjz.cn.bill.placeorder.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.zalrelin.pickerviewlibrary.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PickupTimeUtil {
    /**
     * Created once in the constructor; show, dismiss and isShow all act on this single dialog.
     */
    OptionsPickerView<String> mOptionsPickerView = null;
    /**
     * Created on the first selection and then reused, so every callback receives the same instance
     * with its fields overwritten.
     */
    PickupTimeInfo mPickupTimeInfo = null;
    Context mContext;
    /**
     * Data handed to the picker: mListHour.get(d) holds the hours for day d, and
     * mListMinute.get(d).get(h) holds the minutes for hour row h of that day, so the three lists
     * must stay index-aligned.
     */
    ArrayList<String> mListDay = new ArrayList<>();
    ArrayList<ArrayList<String>> mListHour = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> mListMinute = new ArrayList<>();
    /**
     * Fixed label pools filled once by initOriginalData; the per-day lists are copied or sliced
     * from these, and trans2Second maps a label back to its position here.
     */
    List mDays = new ArrayList();
    List mHours = new ArrayList();
    List mMinutes = new ArrayList();
    /**
     * Clock snapshot taken by getCurTime on each setData, used to trim today's choices and, late
     * at night, tomorrow's.
     */
    int mCurHour = 0;
    int mCurMinute = 0;

    public interface CallBack {
        public void onCallBack(PickupTimeInfo info);
    }
    CallBack mCallBack;

    public PickupTimeUtil(Context context, CallBack callBack) {
        mContext = context;
        mOptionsPickerView = new OptionsPickerView<>(context);
        mCallBack = callBack;
        initOriginalData();
        initListener();
    }

    // 构造要显示的原始数据
    private void initOriginalData() {
        //--------------------------初始化日期列表---------------------------------------------
        mDays.add("今天");
        mDays.add("明天");
        mDays.add("后天");
        //--------------------------初始化小时列表---------------------------------------------
        for (int hour=0; hour<24; hour++) {
            // Zero-pads to two digits, giving 24 labels "00时" to "23时" whose list position equals
            // the hour of day.
            String hourStr = "";
            if(hour < 10) {
                hourStr = "0" + String.valueOf(hour);
            }else{
                hourStr = String.valueOf(hour);
            }
            hourStr += "时";
            mHours.add(hourStr);
        }
        //--------------------------初始化分钟列表---------------------------------------------
        for (int min=0; min<60; min+= 10) {
            // Steps by 10, giving six labels "00分" to "50分"; position i stands for minute i*10,
            // which trans2Second relies on.
            String minStr = "";
            if(min < 10) {
                minStr = "0" + String.valueOf(min);
            }else{
                minStr = String.valueOf(min);
            }
            minStr += "分";
            mMinutes.add(minStr);
        }
    }

    /**
     * Must run before each display because the hour and minute choices depend on the time at that
     * moment; the final true links the three columns.
     */
    public void setData(){
        mOptionsPickerView.setTitle("选择取件时间"); //设置主标题
        mOptionsPickerView.setTitleColor(Color.BLACK); //设置主标题颜色
        mOptionsPickerView.setTitleSize(16);  //设置主标题字号
        mOptionsPickerView.setTextSize(15);
        // Order matters: generateData reads mCurHour and mCurMinute, so the clock must be sampled
        // first.
        getCurTime();
        generateData();
        mOptionsPickerView.setPicker(mListDay, mListHour, mListMinute, true);  //初始化日期、小时、分钟三级列表
    }

    private void initListener() {
        //--------------------------监听选择结果----------------------------------------
        mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {

                if (mPickupTimeInfo == null) {
                    mPickupTimeInfo = new PickupTimeInfo();
                }

                // Row 0 of today is the immediate-pickup entry, so the minute column is ignored
                // and the time string is left empty.
                if(options1 == 0 && options2 == 0) {
                    mPickupTimeInfo.strDateTimeDes = "立即取件";
                    mPickupTimeInfo.strDateTime = "";
                }else {
                    mPickupTimeInfo.strDateTimeDes = mListDay.get(options1) + mListHour.get(options1).get(options2) + mListMinute.get(options1).get(options2).get(options3);
                    mPickupTimeInfo.strDateTime = trans2Second(options1, options2, options3);
                }
                Log.i("TAG", "onOptionsSelect: " + mPickupTimeInfo.strDateTimeDes);
                Log.i("TAG", "onOptionsSelect: " + mPickupTimeInfo.strDateTime);
                if(mCallBack != null) {
                    mCallBack.onCallBack(mPickupTimeInfo);
                }
            }
        });
    }

    // 将选中的时间转换为 yyyy-MM-dd HH:mm:ss 格式的字符串
    private String trans2Second(int options1, int options2, int options3) {
        // Works from the label text rather than the raw indices, because the hour and minute
        // columns are trimmed per day and a row index no longer equals an hour or minute.
        String strDay = mListDay.get(options1);
        String strHour = mListHour.get(options1).get(options2);
        String strMinute = mListMinute.get(options1).get(options2).get(options3);

        //日期部分
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int nDeltaDay = 0;
        if(strDay.equals("明天")){
            nDeltaDay = 1;
        }else if(strDay.equals("后天")){
            nDeltaDay = 2;
        }
        // Adding to DAY_OF_MONTH rolls over month and year, e.g. 31 Dec plus 1 gives 1 Jan.
        calendar.add(Calendar.DAY_OF_MONTH, nDeltaDay);

        //时间部分
        for (int i=0; i<mHours.size(); i++) {
            String hourStr = (String) mHours.get(i);
            if(strHour.equals(hourStr)) {
                calendar.set(Calendar.HOUR_OF_DAY, i);
                break;
            }
        }

        //分钟部分
        for (int i=0; i<mMinutes.size(); i++) {
            String minuteStr = (String) mMinutes.get(i);
            if(strMinute.equals(minuteStr)) {
                calendar.set(Calendar.MINUTE, i*10);
            }
        }

        calendar.set(Calendar.SECOND, 0);
        // Uses the same GMT+08:00 zone as the calendar so the printed wall time matches the fields
        // set above.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sd.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String strDate = sd.format(calendar.getTime());
        return strDate;
    }

    public void show(){
        if(mOptionsPickerView != null) {
            setData();
            mOptionsPickerView.show();
        }
    }

    public void dismiss(){

        if(mOptionsPickerView != null) {
            mOptionsPickerView.dismiss();
        }
    }

    public boolean isShow() {
        if(mOptionsPickerView != null) {
            return mOptionsPickerView.isShowing();
        }
        return false;
    }

    private void getCurTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        mCurHour = calendar.get(Calendar.HOUR_OF_DAY);
        mCurMinute = calendar.get(Calendar.MINUTE);
    }

    private void generateData() {
        // Clearing first lets show() run repeatedly without stacking old rows.
        mListDay.clear();
        mListHour.clear();
        mListMinute.clear();

        mListDay.addAll(mDays);
        // Each day's hour list is built first, then one minute list per hour row, which keeps
        // mListMinute aligned with mListHour.
        for (int i=0; i<mListDay.size(); i++) {
            ArrayList<String> listHour = new ArrayList<>();
            addOptions2Items(i, listHour);
            mListHour.add(listHour);

            ArrayList<ArrayList<String>> listMinute = new ArrayList<>();
            for (int j=0; j<listHour.size(); j++) {
                addOption3Items(i, j, listMinute);
            }
            mListMinute.add(listMinute);
        }
    }

    private void addOptions2Items(int nDayIndex, ArrayList<String> listHours) {
        int hourIndex=0;
        // Today begins with the immediate row, then skips to the next full hour, plus one more
        // past minute 50: at 14:20 hours start at "15时", at 14:55 at "16时".
        if(mListDay.get(nDayIndex).equals("今天")) {
            listHours.add("立即取件");

            //当天时间从下一个小时开始，超过50分则再推后一小时
            hourIndex = mCurHour +1;
            if(mCurMinute  > 50) {
                hourIndex ++;
            }
        }

        // 超过23:50,明天选择范围从1点开始
        if ((mListDay.get(nDayIndex).equals("明天")) &&
                (mCurHour >= 23) && 
                (mCurMinute > 50)) {
            // From 23:51 today holds only the immediate row and tomorrow starts at "01时"; at 23:30
            // today also has no hour rows, but tomorrow still starts at "00时".
            hourIndex = 1;
        }

        // When hourIndex is 24 or 25 nothing is added.
        for (int i=hourIndex; i<mHours.size(); i++) {
            listHours.add((String) mHours.get(i));
        }
    }

    private void addOption3Items(int nDayIndex, int nHourIndex, ArrayList<ArrayList<String>> listMinutes) {
        ArrayList<String> minutes = new ArrayList<>();
        // "立即取件"的情况下无需再选
        if((nDayIndex == 0) && (nHourIndex == 0)) {
            // The immediate row still gets a one-item list with an empty label so the minute
            // column stays aligned with the hour column.
            minutes.add("");
            listMinutes.add(minutes);
            return;
        }

        // A size of 1 means today has only the immediate row, so the earliest slot is tomorrow's
        // first hour instead.
        int nDaylistHourSize = mListHour.get(0).size();
        int nMinuteIndex = 0;
        // 第一个可选小时（当天无可选小时时为明天的第一个小时），分钟从当前分钟向上取整到10分钟档位开始
        if( ((nDayIndex== 0) && (nDaylistHourSize > 1) && (nHourIndex == 1) ) ||
            ((nDaylistHourSize <= 1) && (nDayIndex == 1) && (nHourIndex == 0)) ) {
            // Rounds the current minute up to a 10-minute step; +6 then %6 maps 6 back to 0, since
            // that hour was already skipped. At 14:23: (32/10)+6=9, 9%6=3, starting at "30分"; at
            // 14:55: 6+6=12, 12%6=0, all six.
            nMinuteIndex = (mCurMinute + 9)/10 + 6;
            nMinuteIndex= nMinuteIndex%6;
        }

        // Every other hour row gets all six minute labels.
        for (int i=nMinuteIndex; i<mMinutes.size(); i++) {
            minutes.add((String) mMinutes.get(i));
        }

        listMinutes.add(minutes);

    }
}
