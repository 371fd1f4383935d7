package com.zalrelin.pickerviewlibrary.widget;

import android.view.View;

import com.zalrelin.pickerviewlibrary.TimePickerView;
import com.zalrelin.pickerviewlibrary.TimePickerViewTwoTime;

/**
 * 时间滚轮 for the start/end pickers: reports every change the user makes to a wheel, so the
 * picker can check the new time against the other bound.
 */
public class WheelTimeTwoTime extends WheelTime {

    private TimePickerViewTwoTime.OnScrollCompleteListener mScrollCompleteListener;

    public WheelTimeTwoTime(View view, TimePickerView.Type type,
                            TimePickerViewTwoTime.OnScrollCompleteListener scrollCompleteListener) {
        super(view, type);
        this.mScrollCompleteListener = scrollCompleteListener;
    }

    @Override
    protected void onTimeChanged() {
        if (mScrollCompleteListener != null) {
            mScrollCompleteListener.onScrollComplete();
        }
    }
}
