/*
 * Shows a bottom dialog that holds a WheelTime for one date and time, with a title head and cancel
 * and submit buttons. The constructor sets the year range and then the starting time. On submit,
 * the wheels' text is parsed back into a Date for the listener, and both buttons close the dialog.
 */
package com.zalrelin.pickerviewlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelin.pickerviewlibrary.widget.BasePickerView;
import com.zalrelin.pickerviewlibrary.widget.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器 (单个时间)
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    /**
     * 选择器显示的时间字段
     */
    public enum Type {
        /**
         * Each type picks which wheels WheelTime shows; hidden fields keep their value and still
         * go into the selected Date.
         */
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    private View mHeadView;
    private TextView mTxtTitle;
    private Button mBtnCancel;
    private Button mBtnSubmit;
    private WheelTime mWheelTime;

    private OnTimeSelectListener mTimeSelectListener;

    /**
     * Starts at the current time; the years run from 100 years back to 100 years ahead.
     */
    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        mHeadView = findViewById(R.id.rlt_head_view);
        mTxtTitle = (TextView) findViewById(R.id.tvTitle);
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        mBtnSubmit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        mWheelTime = new WheelTime(findViewById(R.id.timepicker), type);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The range is set before the time, so the starting year falls inside year - 100..year +
        // 100 and is not clamped.
        setRange(year - 100, year + 100);
        setTime(null);
    }

    /**
     * 设置选择器中可选年份范围
     */
    public void setRange(int startYear, int endYear) {
        // Each setter applies the range at once; a start after the current end waits until
        // setEndYear makes the pair valid, e.g. 2200..2300 after a range of 1900..2100.
        mWheelTime.setStartYear(startYear);
        mWheelTime.setEndYear(endYear);
    }

    /**
     * 设置选择器默认时间, null 为当前时间
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar.MONTH is 0-based; WheelTime.setPicker adds 1 for its 1..12 month wheel.
        mWheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }

    public void setCyclic(boolean cyclic) {
        mWheelTime.setCyclic(cyclic);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTxtTitle.setTextColor(color);
    }

    /**
     * TextView.setTextSize takes sp.
     */
    public void setTitleSize(float size) {
        mTxtTitle.setTextSize(size);
    }

    public void setHeadBackgroundColor(int color) {
        mHeadView.setBackgroundColor(color);
    }

    public void setTextSize(float size) {
        // Unlike setTitleSize, WheelTime reads this in its own text-size units, not in sp.
        mWheelTime.setTextSize(size);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            if (mTimeSelectListener != null) {
                try {
                    // getTime writes text in dateFormat's pattern, so parsing gives back the shown
                    // minute. On a ParseException the trace is printed and the listener is
                    // skipped, but the dialog still closes.
                    Date date = WheelTime.dateFormat.parse(mWheelTime.getTime());
                    mTimeSelectListener.onTimeSelect(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.mTimeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
