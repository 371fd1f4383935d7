/*
 * A dialog picker for a date range. The user taps the start or end row to choose which date the
 * wheel edits, scrolls the wheel, and confirms. After each scroll, MyScrollCompleteListener parses
 * the wheel's date and checks it against the other stored date: order first, then a span of at
 * most one year. dealWithChooseData then either stores and shows the date, or clears it and shows
 * an error hint. Submit passes both dates to OnTimeSelectListener only when neither is null. The
 * constructor runs initView before initSelectTime because the wheel is built over the inflated
 * layout.
 */
package com.zalrelin.pickerviewlibrary;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelin.pickerviewlibrary.widget.BasePickerView;
import com.zalrelin.pickerviewlibrary.widget.WheelTime;
import com.zalrelin.pickerviewlibrary.widget.WheelTimeTwoTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器 (支持开始结束时间选择)
 */
public class TimePickerViewTwoTime extends BasePickerView implements View.OnClickListener {

    private static final String TAG = "TimePickerViewTwoTime";

    private View mHeadView;
    private TextView mTxtTitle;
    private Button mBtnCancel;
    private Button mBtnSubmit;
    /**
     * Created in initSelectTime during construction; every wheel setter below delegates to it.
     */
    private WheelTimeTwoTime mWheelTime;

    private LinearLayout mLlStartTime;
    private LinearLayout mLlEndTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvErrorHint;
    /**
     * Underlines of the start and end rows; onClick gives the active one the main color to mark
     * which date the wheel is editing.
     */
    private View mViewDividerStart;
    private View mViewDividerEnd;


    /**
     * Receives the chosen range on submit; it may be left unset, and submit then only dismisses.
     */
    private OnTimeSelectListener mTimeSelectListener;
    // 初始为起始日期的操作
    private int mCurOperation = OperationType.TYPE_START;

    /*选择的开始时间*/
    private Date mStartDate;
    /*选择的结束时间*/
    private Date mEndDate;

    /**
     * Formatter used by dealWithChooseData to show chosen dates as yyyy-MM-dd in the start and end
     * rows.
     */
    private SimpleDateFormat msdf = new SimpleDateFormat("yyyy-MM-dd");

    private Context mContext;

    public TimePickerViewTwoTime(Context context, TimePickerView.Type type) {
        super(context);
        this.mContext = context;
        // The layout must exist first, since initSelectTime looks up R.id.timepicker inside it.
        initView();
        initSelectTime(type);
    }

    private void initSelectTime(TimePickerView.Type type) {
        View timepickerview = findViewById(R.id.timepicker);
        // The wheel reports each finished scroll to MyScrollCompleteListener, which validates and
        // stores the start or end date.
        mWheelTime = new WheelTimeTwoTime(timepickerview, type, new MyScrollCompleteListener());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (March is 2) and is passed to setPicker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        /*默认可选范围为前5年至今年*/
        Calendar cal = Calendar.getInstance();
        // The default range runs from five years back through the current year, so year Y gives
        // Y-5 to Y.
        setRange(cal.get(Calendar.YEAR) - 5, cal.get(Calendar.YEAR));

        // The wheel starts at the current minute, while mStartDate and mEndDate stay null until a
        // scroll completes or setTime runs.
        mWheelTime.setPicker(year, month, day, hours, minute);
    }


    private void initView() {
        // Inflates into contentContainer inherited from BasePickerView, then routes the two rows
        // and two buttons to onClick.
        LayoutInflater.from(mContext).inflate(R.layout.pickerview_time_two, contentContainer);
        mHeadView = findViewById(R.id.rlt_head_view);
        mTxtTitle = (TextView) findViewById(R.id.tvTitle);

        mLlStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        mLlEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvErrorHint = (TextView) findViewById(R.id.tv_error_hint);

        mViewDividerStart = findViewById(R.id.v_divider_start);
        mViewDividerEnd = findViewById(R.id.v_divider_end);

        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);

        mLlStartTime.setOnClickListener(this);
        mLlEndTime.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * 设置选择器中可选范围
     *
     * @param startYear (如: startYear=1987)
     * @param endYear   (如: endYear=2014)
     */
    public void setRange(int startYear, int endYear) {
        // Only the wheel's year bounds change; dates already stored are not rechecked against the
        // new range.
        mWheelTime.setStartYear(startYear);
        mWheelTime.setEndYear(endYear);
    }

    /**
     * 设置选择器默认时间
     *
     * @param time (Date)时间，为 null 时使用当前时间
     */
    public void setTime(Date time) {
        Calendar calendar = Calendar.getInstance();
        // A null time falls back to the current moment.
        if (time == null) calendar.setTimeInMillis(System.currentTimeMillis());
        else calendar.setTime(time);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        mWheelTime.setPicker(year, month, day, hours, minute);

        // 初始化起始时间
        initStartTime();
    }

    private void initStartTime() {
        // The start date comes from the system clock, cut to midnight by getStrToDate, so it is
        // today's date whatever time the wheel shows.
        mStartDate = getStrToDate(new Date(System.currentTimeMillis()));
        Log.i(TAG, "initStartTime: " + mStartDate.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        mTvStartTime.setText(format.format(mStartDate));
    }


    /**
     * 是否循环滚动
     * True：可以循环滚动
     * false：不可以循环滚动
     */
    public void setCyclic(boolean cyclic) {
        mWheelTime.setCyclic(cyclic);
    }

    /**
     * 设置头部的背景色
     */
    public void setHeadBackgroundColor(int color) {
        mHeadView.setBackgroundColor(color);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(int color) {
        mTxtTitle.setTextColor(color);
    }

    /**
     * 设置标题大小
     */
    public void setTitleSize(float size) {
        mTxtTitle.setTextSize(size);
    }

    /**
     * 设置取消按钮文字
     */
    public void setCancelText(String text) {
        mBtnCancel.setText(text);
    }

    /**
     * 设置取消文字颜色
     */
    public void setCancelTextColor(int color) {
        mBtnCancel.setTextColor(color);
    }

    /**
     * 设置取消文字大小
     */
    public void setCancelTextSize(float size) {
        mBtnCancel.setTextSize(size);
    }

    /**
     * 设置提交按钮文字
     */
    public void setSubmitText(String text) {
        mBtnSubmit.setText(text);
    }

    /**
     * 设置提交文字颜色
     */
    public void setSubmitTextColor(int color) {
        mBtnSubmit.setTextColor(color);
    }

    /**
     * 设置提交文字大小
     */
    public void setSubmitTextSize(float size) {
        mBtnSubmit.setTextSize(size);
    }

    /**
     * 设置滚轮文字大小
     */
    public void setTextSize(float size) {
        mWheelTime.setTextSize(size);
    }

    @Override
    public void onClick(View v) {
        // Row taps only switch mCurOperation and the underline colors; they do not read the wheel,
        // so the newly selected date is stored only after the next scroll completes.
        int i = v.getId();
        if (i == R.id.ll_start_time) {
            // 切换到开始时间
            mCurOperation = OperationType.TYPE_START;

            mViewDividerStart.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_color));
            mViewDividerEnd.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));

        } else if (i == R.id.ll_end_time) {
            // 切换到结束时间
            mCurOperation = OperationType.TYPE_END;

            mViewDividerStart.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
            mViewDividerEnd.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_color));


        } else if (i == R.id.btnSubmit) {

            // Either date can be null because it was never chosen or because a failed check in
            // dealWithChooseData cleared it.
            if (mStartDate == null) {
                Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mEndDate == null) {
                Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                return;
            }


            if (mTimeSelectListener != null) {
                mTimeSelectListener.onTimeSelect(mStartDate, mEndDate);
            }

            // The dialog closes after a successful submit whether or not a listener is set.
            dismiss();

        } else if (i == R.id.btnCancel) {
            dismiss();
        }
    }


    // 处理用户选择过的日期
    private Date dealWithChooseData(boolean isSuccess, Date preDate, Date curDate, TextView showTextView, String error_hint) {
        // On success this returns curDate, shows it as yyyy-MM-dd and hides the hint. On failure
        // it returns null, which clears the caller's stored date, blanks the row and shows
        // error_hint.
        Date returnDate;
        if (isSuccess) {
            returnDate = curDate;
            showTextView.setText(msdf.format(returnDate));
            mTvErrorHint.setVisibility(View.INVISIBLE);
        } else {
            returnDate = null;
            showTextView.setText("");
            mTvErrorHint.setVisibility(View.VISIBLE);
            mTvErrorHint.setText(error_hint);
        }
        return returnDate;
    }

    // 判断时间是否在一年之内
    private boolean isTimeInYear(Date timeFormerBefore, Date timeFormerAfter) {
        // If either date is null there is nothing to compare, so the pair counts as within a year.
        if (null != timeFormerBefore && null != timeFormerAfter) {
            // Orders the two dates so the check works whichever argument is later.
            Date dateMax = timeFormerBefore.getTime() >= timeFormerAfter.getTime() ? timeFormerBefore : timeFormerAfter;
            Date dateMin = timeFormerBefore.getTime() >= timeFormerAfter.getTime() ? timeFormerAfter : timeFormerBefore;

            Calendar paramMaxCal = Calendar.getInstance();
            paramMaxCal.setTime(dateMax);

            long paramMax = paramMaxCal.getTimeInMillis();

            Calendar paramMinCal = Calendar.getInstance();
            paramMinCal.setTime(dateMin);
            // Adds one calendar year rather than a fixed number of days: an earlier date on the
            // 10th of a month allows a later date up to the same instant on the 10th of that month
            // a year on.
            paramMinCal.add(Calendar.YEAR, 1);

            long paramMin = paramMinCal.getTimeInMillis();

            Log.i(TAG, "isTimeInYear: Max = " + paramMax);
            Log.i(TAG, "isTimeInYear: Min = " + paramMin);

            // Equal instants count as within the year.
            return (paramMin >= paramMax);
        }
        return true;
    }

    /**
     * An inner class, so it can read and replace the picker's stored dates and read the current
     * operation.
     */
    class MyScrollCompleteListener implements OnScrollCompleteListener {

        @Override
        public void onScrollComplete() {
            try {
                // Parses the wheel's date string with WheelTime.dateFormat; if parsing fails, the
                // exception is printed and both stored dates stay unchanged.
                Date curScrollDate = WheelTime.dateFormat.parse(mWheelTime.getDate());
                Log.i(TAG, "onScrollComplete: " + curScrollDate.getTime());

                if (mCurOperation == OperationType.TYPE_START) {
                    boolean isValidData;
                    String errorHint = "";
                    // A start later than the stored end fails with the order hint. Because this
                    // check comes first, an order error wins over a span error.
                    if (mEndDate != null && mEndDate.getTime() < curScrollDate.getTime()) {
                        isValidData = false;
                        errorHint = mContext.getString(R.string.pickerview_error_time);
                    } else if (!isTimeInYear(mEndDate, curScrollDate)) {
                        isValidData = false;
                        errorHint = mContext.getString(R.string.pickerview_error_over_one_year);
                    } else {
                        isValidData = true;
                    }

                    // A failed check sets mStartDate to null, and Submit is refused until a valid
                    // start is scrolled to.
                    mStartDate = dealWithChooseData(isValidData, mStartDate, curScrollDate, mTvStartTime, errorHint);
                } else if (mCurOperation == OperationType.TYPE_END) {
                    boolean isValidData;
                    String errorHint = "";
                    // Mirrors the start branch: an end before the stored start fails, and only
                    // then is the one-year span checked.
                    if (mStartDate != null && mStartDate.getTime() > curScrollDate.getTime()) {
                        isValidData = false;
                        errorHint = mContext.getString(R.string.pickerview_error_time);
                    } else if (!isTimeInYear(mStartDate, curScrollDate)) {
                        isValidData = false;
                        errorHint = mContext.getString(R.string.pickerview_error_over_one_year);
                    } else {
                        isValidData = true;
                    }

                    mEndDate = dealWithChooseData(isValidData, mEndDate, curScrollDate, mTvEndTime, errorHint);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts a date to midnight in the default time zone by formatting it as yyyy-MM-dd and parsing
     * it back; if parsing fails, the input is returned unchanged.
     */
    public Date getStrToDate(Date curScrollDate) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String str = simpleDateFormat.format(curScrollDate);

        Date date = curScrollDate;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.mTimeSelectListener = timeSelectListener;
    }

    /**
     * 操作类型
     */
    public class OperationType {
        /**
         * Values held in mCurOperation, which starts as TYPE_START, so scrolls edit the start date
         * until the end row is tapped.
         */
        public static final int TYPE_START = 1;
        public static final int TYPE_END = 2;
    }

    /**
     * Implemented by MyScrollCompleteListener and handed to WheelTimeTwoTime in initSelectTime.
     */
    public interface OnScrollCompleteListener {
        void onScrollComplete();
    }

    public interface OnTimeSelectListener {
        /**
         * Called from onClick on submit, only when both dates are non-null.
         */
        void onTimeSelect(Date startDate, Date endDate);
    }

    public class TextSize {
        public static final float DEFAULT = 4f;
        public static final float SMALL = 3f;
        public static final float BIG = 5f;
    }
}
