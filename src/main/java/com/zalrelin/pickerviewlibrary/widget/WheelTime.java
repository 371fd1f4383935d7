/*
 * Drives five NumberPicker wheels for year, month, day, hour and minute, each with its own range
 * and a suffixed label format. The constructor finds and sets up the wheels and hides the ones the
 * type leaves out. A shared change listener keeps the day range matched to the chosen year and
 * month, then calls onTimeChanged. setPicker and the year-range setters write values in code, and
 * getTime and getDate read the wheels back as text in dateFormat's pattern.
 */
package com.zalrelin.pickerviewlibrary.widget;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;

import com.zalrelin.pickerviewlibrary.R;
import com.zalrelin.pickerviewlibrary.TimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间滚轮: five wheels (year, month, day, hour, minute) inside the given view. The type decides
 * which of them are shown; hidden wheels keep the value last set.
 */
public class WheelTime {

    /**
     * Format of getTime(); parse its strings with this.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Default year range, used until setStartYear, setEndYear or setPicker changes it.
     */
    public static final int DEFAULT_START_YEAR = 1900;
    public static final int DEFAULT_END_YEAR = 2100;
    /**
     * One unit of setTextSize (the pickers' TextSize.DEFAULT is 4) is this many sp.
     */
    private static final float SP_PER_TEXT_SIZE_UNIT = 4f;

    protected View view;
    protected NumberPicker wvYear;
    protected NumberPicker wvMonth;
    protected NumberPicker wvDay;
    protected NumberPicker wvHours;
    protected NumberPicker wvMins;
    protected TimePickerView.Type type;

    /**
     * These bounds can differ from the wheel's range; applyYearRange copies them to the wheel only
     * when start is not after end.
     */
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;

    public WheelTime(View view, TimePickerView.Type type) {
        this.view = view;
        this.type = type;
        wvYear = (NumberPicker) view.findViewById(R.id.year);
        wvMonth = (NumberPicker) view.findViewById(R.id.month);
        wvDay = (NumberPicker) view.findViewById(R.id.day);
        wvHours = (NumberPicker) view.findViewById(R.id.hour);
        wvMins = (NumberPicker) view.findViewById(R.id.min);
        initWheel(wvYear, DEFAULT_START_YEAR, DEFAULT_END_YEAR, "%d年");
        initWheel(wvMonth, 1, 12, "%02d月");
        // Day starts at 1..31; updateDayRange lowers the top once the year and month are known.
        initWheel(wvDay, 1, 31, "%02d日");
        initWheel(wvHours, 0, 23, "%02d时");
        initWheel(wvMins, 0, 59, "%02d分");
        applyType();

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only year and month change a month's length, so only they refit the day wheel;
                // for example, day 31 becomes 28 when the month turns to a non-leap February.
                if (picker == wvYear || picker == wvMonth) {
                    updateDayRange();
                }
                onTimeChanged();
            }
        };
        wvYear.setOnValueChangedListener(listener);
        wvMonth.setOnValueChangedListener(listener);
        wvDay.setOnValueChangedListener(listener);
        wvHours.setOnValueChangedListener(listener);
        wvMins.setOnValueChangedListener(listener);
    }

    private static void initWheel(NumberPicker wheel, int min, int max, final String pattern) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The formatter changes only the shown text; getValue still returns the plain
                // number that getTime uses.
                return String.format(Locale.CHINA, pattern, value);
            }
        });
    }

    private void applyType() {
        // All wheels start visible; each type turns off the fields it leaves out, and ALL or any
        // other type shows all five.
        boolean year = true, month = true, day = true, hours = true, mins = true;
        switch (type) {
            case YEAR_MONTH_DAY:
                hours = false;
                mins = false;
                break;
            case HOURS_MINS:
                year = false;
                month = false;
                day = false;
                break;
            case MONTH_DAY_HOUR_MIN:
                year = false;
                break;
            case YEAR_MONTH:
                day = false;
                hours = false;
                mins = false;
                break;
            case ALL:
            default:
                break;
        }
        // GONE wheels keep their values, which getTime and getDate still read.
        wvYear.setVisibility(year ? View.VISIBLE : View.GONE);
        wvMonth.setVisibility(month ? View.VISIBLE : View.GONE);
        wvDay.setVisibility(day ? View.VISIBLE : View.GONE);
        wvHours.setVisibility(hours ? View.VISIBLE : View.GONE);
        wvMins.setVisibility(mins ? View.VISIBLE : View.GONE);
    }

    /**
     * Called after the user turned a wheel; the two-time wheel reports it to its listener.
     */
    protected void onTimeChanged() {
    }

    /**
     * @param month 0-based, as Calendar.MONTH
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        // The range grows to include a year outside it, so the setValue below is not clamped to a
        // range end.
        if (year < startYear) startYear = year;
        if (year > endYear) endYear = year;
        wvYear.setMinValue(startYear);
        wvYear.setMaxValue(endYear);
        wvYear.setValue(year);
        wvMonth.setValue(month + 1);
        // Runs after the month is set and before the day, so the day is checked against the new
        // month's length.
        updateDayRange();
        wvDay.setValue(day);
        wvHours.setValue(h);
        wvMins.setValue(m);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so only the year, the month and day 1 count;
        // getActualMaximum then gives the month's length, e.g. 29 for February of a leap year.
        calendar.clear();
        calendar.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: day 31 in a 30-day month is kept as day 30.
        int day = Math.min(wvDay.getValue(), maxDay);
        wvDay.setMaxValue(maxDay);
        wvDay.setValue(day);
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        applyYearRange();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        applyYearRange();
    }

    private void applyYearRange() {
        // A start after the end is left unapplied until the other bound makes the pair valid.
        if (startYear > endYear) {
            return;
        }
        // The current year is clamped into the new range first, e.g. 1950 with 2000..2100 becomes
        // 2000, and then the day range is refit for it.
        int year = Math.max(startYear, Math.min(endYear, wvYear.getValue()));
        wvYear.setMinValue(startYear);
        wvYear.setMaxValue(endYear);
        wvYear.setValue(year);
        updateDayRange();
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setWrapSelectorWheel(cyclic);
        wvMonth.setWrapSelectorWheel(cyclic);
        wvDay.setWrapSelectorWheel(cyclic);
        wvHours.setWrapSelectorWheel(cyclic);
        wvMins.setWrapSelectorWheel(cyclic);
    }

    /**
     * @param size in the pickers' TextSize units (DEFAULT 4)
     */
    public void setTextSize(float size) {
        // NumberPicker.setTextSize exists only from API 29, so older devices keep the default
        // size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // Example: size 4 is 16 sp, converted to pixels with the display metrics.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size * SP_PER_TEXT_SIZE_UNIT,
                view.getResources().getDisplayMetrics());
        wvYear.setTextSize(px);
        wvMonth.setTextSize(px);
        wvDay.setTextSize(px);
        wvHours.setTextSize(px);
        wvMins.setTextSize(px);
    }

    /**
     * 当前选择的时间, in dateFormat's pattern
     */
    public String getTime() {
        // Zero-padded to match dateFormat's yyyy-MM-dd HH:mm so dateFormat.parse reads it back;
        // the month is the 1-based wheel value, as the pattern expects.
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", wvYear.getValue(), wvMonth.getValue(),
                wvDay.getValue(), wvHours.getValue(), wvMins.getValue());
    }

    /**
     * 当前选择的日期 at 00:00, in dateFormat's pattern
     */
    public String getDate() {
        // The same text with hour and minute fixed at 00:00.
        return String.format(Locale.CHINA, "%04d-%02d-%02d 00:00", wvYear.getValue(), wvMonth.getValue(),
                wvDay.getValue());
    }

    public View getView() {
        return view;
    }
}
