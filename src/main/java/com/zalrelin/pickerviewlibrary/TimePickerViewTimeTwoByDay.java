/*
 * A date-range picker dialog built on BasePickerView: the user picks a start and an end date on
 * shared wheels, or picks an "all" option with no range. Tapping the start or end row sets
 * mCurOperation, and every time the wheels finish scrolling, MyScrollCompleteListener parses the
 * wheel text and writes it into whichever endpoint is active. When restriction is on, that write
 * is checked against the other endpoint for order and for a one-year span; a failed check clears
 * the endpoint and shows an error hint. On submit, onClick either reports (null, null) for "all"
 * or reports the two dates in order, and then closes the dialog.
 */
package com.zalrelin.pickerviewlibrary;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelin.pickerviewlibrary.widget.BasePickerView;
import com.zalrelin.pickerviewlibrary.widget.WheelTime;
import com.zalrelin.pickerviewlibrary.widget.WheelTimeTwoTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerViewTimeTwoByDay extends BasePickerView implements View.OnClickListener {
  private static final String TAG = "TimePickerViewTwoTime";

  private WheelTimeTwoTime mWheelTime;
  private View mTimePickerView;
  private LinearLayout mLlStartTime;
  private LinearLayout mLlEndTime;
  private TextView mTxtTitle;
  private View mvRg;
  private Button mBtnSubmit;
  private Button mBtnCancel;
  private View mHeadView;
  private View mLlBackground;
  private RadioButton mRbMonth;
  private RadioButton mRbAll;
  private View mvPickAll;
  private View mvPickDay;
  private View mVTitle;
  private TextView mTvStartTime;
  private TextView mTvEndTime;
  private TextView mTvErrorHint;
  private View mViewDividerStart;
  private View mViewDividerEnd;

  private OnTimeSelectListener mTimeSelectListener;
  private Date mStartDate;
  private Date mEndDate;
  private Context mContext;
  /**
   * Selects which endpoint the next scroll completion overwrites. It starts at TYPE_START, so
   * scrolling before either row is tapped edits the start date.
   */
  private int mCurOperation = OperationType.TYPE_START;
  /**
   * Display format for both date text views. initSelectTime sets it from the wheel type.
   */
  private SimpleDateFormat msdf;
  /**
   * When false, any parsed wheel date is accepted with no order or span checks, so the submit
   * branch may have to swap the endpoints.
   */
  private boolean mIsRestrictStartEndTime = true;

  public TimePickerViewTimeTwoByDay(Context context, TimePickerView.Type type) {
    super(context);
    mContext = context;
    // initView must run first: it inflates the layout into contentContainer, and initSelectTime
    // looks up the timepicker view from that layout.
    initView();
    initSelectTime(type);
  }

  public TimePickerViewTimeTwoByDay(Context context, TimePickerView.Type type, boolean isRestrictStartEndTime) {
    super(context);
    mContext = context;
    mIsRestrictStartEndTime = isRestrictStartEndTime;
    initView();
    initSelectTime(type);
  }

  /**
   * 设置可以选择的时间范围
   *
   * @param startYear 最小年份
   * @param endYear   最大年份
   */
  public void setRange(int startYear, int endYear) {
    // Forwards to mWheelTime, so it is only usable after initSelectTime has created the wheel.
    mWheelTime.setStartYear(startYear);
    mWheelTime.setEndYear(endYear);
  }

  public void setBtnText(String labAll, String labMonth) {
    mRbAll.setText(labAll);
    mRbMonth.setText(labMonth);
  }

  private void initView() {
    // Every findViewById below depends on this inflation having happened.
    LayoutInflater.from(mContext).inflate(R.layout.pickerview_time_two_by_day, contentContainer);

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
    // mRbMonth holds the rb_day button, which onClick treats as the switch to the wheel-based
    // range mode.
    mRbMonth = (RadioButton) findViewById(R.id.rb_day);
    mRbAll = (RadioButton) findViewById(R.id.rb_all);
    mvPickAll = findViewById(R.id.ll_pick_all);
    mvPickDay = findViewById(R.id.ll_pick_day);
    mLlBackground = findViewById(R.id.ll_bg);
    mVTitle = findViewById(R.id.include_title);
    mvRg = findViewById(R.id.rg_month);
    mLlStartTime.setOnClickListener(this);
    mLlEndTime.setOnClickListener(this);
    mBtnSubmit.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
    mRbAll.setOnClickListener(this);
    mRbMonth.setOnClickListener(this);
    // The background and title views share this listener, but onClick has no branch for their ids,
    // so tapping them changes nothing in this class.
    mLlBackground.setOnClickListener(this);
    mVTitle.setOnClickListener(this);
  }

  private void initSelectTime(TimePickerView.Type type) {
    // 时间选择器
    mTimePickerView = findViewById(R.id.timepicker);
    // The scroll listener passed here is the only path by which wheel choices reach mStartDate and
    // mEndDate.
    mWheelTime = new WheelTimeTwoTime(mTimePickerView, type, new MyScrollCompleteListener());
    // 默认选中当前时间
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    Calendar temp = Calendar.getInstance();
    // Allows the current year and the five years before it: for a current year Y the range is Y-5
    // to Y, six years in total.
    setRange(temp.get(Calendar.YEAR) - 5, temp.get(Calendar.YEAR));
    // Calendar.MONTH is zero-based and is passed on unchanged, so the wheel receives the same
    // month numbering that setTime uses.
    mWheelTime.setPicker(year, month, day, hours, minute);
    // Fallback format for any type the switch below does not list.
    msdf = new SimpleDateFormat("yyyy-MM-dd");
    switch (type) {
      case ALL:
        msdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        break;
      case YEAR_MONTH_DAY:
        msdf = new SimpleDateFormat("yyyy-MM-dd");
        break;
      case HOURS_MINS:
        msdf = new SimpleDateFormat("HH:mm");
        break;
      case MONTH_DAY_HOUR_MIN:
        msdf = new SimpleDateFormat("MM-dd HH:mm");
        break;
      case YEAR_MONTH:
        msdf = new SimpleDateFormat("yyyy-MM");
        break;
    }
  }

  /**
   * 设置默认时间
   *
   * @param date
   */
  public void setTime(Date date) {
    Calendar calendar = Calendar.getInstance();
    // A null argument presets the wheels to the current moment.
    if (date == null) {
      calendar.setTimeInMillis(System.currentTimeMillis());
    } else {
      calendar.setTime(date);
    }
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    mWheelTime.setPicker(year, month, day, hours, minute);
    // Only the start endpoint is initialised here; mEndDate keeps whatever value it already had.
    initStartTime();
  }

  /**
   * 初始化开始时间
   */
  private void initStartTime() {
    // Today with the time of day stripped by getStrToDate, which gives local midnight. With an
    // HH:mm format the start text therefore reads 00:00.
    mStartDate = getStrToDate(new Date(System.currentTimeMillis()));
    Log.i(TAG, "initStartTime: " + mStartDate.getTime());
    mTvStartTime.setText(msdf.format(mStartDate));
  }

  /**
   * 设置是否循环滚动
   *
   * @param cyclic 是否循环滚动
   */
  public void setCyclic(boolean cyclic) {
    mWheelTime.setCyclic(cyclic);
  }

  /**
   * 设置头部背景颜色
   *
   * @param color 头部背景颜色
   */
  public void setHeadBackgroundColor(int color) {
    mHeadView.setBackgroundColor(color);
  }

  /**
   * 设置标题
   *
   * @param title 标题
   */
  public void setTitle(String title) {
    mTxtTitle.setText(title);
  }

  /**
   * 设置标题颜色
   *
   * @param color 标题颜色
   */
  public void setTitleColor(int color) {
    mTxtTitle.setTextColor(color);
  }

  /**
   * 设置标题字体大小
   *
   * @param size 标题字体大小
   */
  public void setTitleSize(float size) {
    mTxtTitle.setTextSize(size);
  }

  /**
   * 设置取消按钮文本
   *
   * @param text 取消按钮文本
   */
  public void setCancelText(String text) {
    mBtnCancel.setText(text);
  }

  /**
   * 设置取消按钮文字颜色
   *
   * @param color 取消按钮文字颜色
   */
  public void setCancelTextColor(int color) {
    mBtnCancel.setTextColor(color);
  }

  /**
   * 设置取消按钮文字大小
   *
   * @param size 取消按钮文字大小
   */
  public void setCancelTextSize(float size) {
    mBtnCancel.setTextSize(size);
  }

  /**
   * 设置确定按钮文字
   *
   * @param text 确定按钮文字
   */
  public void setSubmitText(String text) {
    mBtnSubmit.setText(text);
  }

  /**
   * 设置确定按钮文字颜色
   *
   * @param color 确定按钮文字颜色
   */
  public void setSubmitTextColor(int color) {
    mBtnSubmit.setTextColor(color);
  }

  /**
   * 设置确定按钮文字大小
   *
   * @param size 确定按钮文字大小
   */
  public void setSubmitTextSize(float size) {
    mBtnSubmit.setTextSize(size);
  }

  /**
   * 设置选择的滚轮文字字体大小
   *
   * @param textsize
   */
  public void setTextSize(float textsize) {
    mWheelTime.setTextSize(textsize);
  }

  /**
   * 滚动完成监听
   */
  class MyScrollCompleteListener implements TimePickerViewTwoTime.OnScrollCompleteListener {
    @Override
    public void onScrollComplete() {
      try {
        // mWheelTime.getTime() returns text in the format WheelTime.dateFormat reads. If parsing
        // fails, the catch below leaves both endpoints untouched.
        Date date = WheelTime.dateFormat.parse(mWheelTime.getTime());
        Log.i(TAG, "onScrollComplete: " + date.getTime());
        if (mCurOperation == OperationType.TYPE_START) {
          String errorHint = "";
          boolean isChoosedDataEffective = true;
          if (mIsRestrictStartEndTime) {
            // An existing end date earlier than the new start is an ordering error. Otherwise the
            // one-year span is checked. isTimeInYear returns true while mEndDate is null, so the
            // first pick is always accepted.
            if (mEndDate != null && mEndDate.getTime() < date.getTime()) {
              isChoosedDataEffective = false;
              errorHint = mContext.getString(R.string.pickerview_error_time);
            } else {
              boolean isEffective = isTimeInYear(mEndDate, date);
              if (!isEffective) {
                isChoosedDataEffective = false;
                errorHint = mContext.getString(R.string.pickerview_error_over_one_year);
              }
            }
          }
          // A rejected pick sets mStartDate to null and blanks its text rather than keeping the
          // previous start, so submit will then ask for a start time.
          mStartDate = dealWithChooseData(isChoosedDataEffective, mStartDate, date,
              mTvStartTime, errorHint);
        } else if (mCurOperation == OperationType.TYPE_END) {
          String errorHint = "";
          boolean isChoosedDataEffective = true;
          if (mIsRestrictStartEndTime) {
            // Mirror of the start branch: a new end date before the existing start is rejected,
            // and otherwise the span is limited to one year.
            if (mStartDate != null && mStartDate.getTime() > date.getTime()) {
              isChoosedDataEffective = false;
              errorHint = mContext.getString(R.string.pickerview_error_time);
            } else {
              boolean isEffective = isTimeInYear(mStartDate, date);
              if (!isEffective) {
                isChoosedDataEffective = false;
                errorHint = mContext.getString(R.string.pickerview_error_over_one_year);
              }
            }
          }
          // As with the start date, a rejected end pick clears mEndDate.
          mEndDate = dealWithChooseData(isChoosedDataEffective, mEndDate, date,
              mTvEndTime, errorHint);
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.rb_day) {
      //显示对时间，隐藏对其他时间
      if (mTimePickerView.getAlpha() == 0) {
        mTimePickerView.setAlpha(1);
      }
      mTimePickerView.setVisibility(View.VISIBLE);
      mvPickAll.setVisibility(View.GONE);
      mvPickDay.setVisibility(View.VISIBLE);
    } else if (id == R.id.rb_all) {
      //显示对显示全部时间，隐藏其他
      mTimePickerView.setVisibility(View.INVISIBLE);
      // The wheel was made INVISIBLE rather than GONE, so it keeps its layout space while the
      // "all" panel is shown.
      mvPickAll.setVisibility(View.VISIBLE);
      mvPickDay.setVisibility(View.GONE);
    } else if (id == R.id.ll_start_time) {
      // Makes the start row the target of the next scroll completion. The divider colours mark
      // which row is active.
      mCurOperation = OperationType.TYPE_START;
      mViewDividerStart.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_color));
      mViewDividerEnd.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
    } else if (id == R.id.ll_end_time) {
      mCurOperation = OperationType.TYPE_END;
      mViewDividerStart.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
      mViewDividerEnd.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_color));
    } else if (id == R.id.btnSubmit) {
      // The "all" mode reports (null, null) and ignores any stored endpoints.
      if (mRbAll.isChecked()) {
        if (mTimeSelectListener != null) {
          mTimeSelectListener.onTimeSelect(null, null);
        }
      } else {
        // A missing endpoint shows a toast and returns before dismiss(), so the dialog stays open.
        if (mStartDate == null) {
          Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
          return;
        }
        if (mEndDate == null) {
          Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
          return;
        }
        if (mTimeSelectListener != null) {
          // 判断开始时间和结束时间的大小，如果开始时间大于结束时间，则交换一下对应的值
          if (mStartDate.getTime() > mEndDate.getTime()) {
            Date temp = mStartDate;
            mStartDate = mEndDate;
            mEndDate = temp;
            mTvStartTime.setText(msdf.format(mStartDate));
            mTvEndTime.setText(msdf.format(mEndDate));
          }
          mTimeSelectListener.onTimeSelect(mStartDate, mEndDate);
        }
      }
      // Reached for "all" and for a complete range, even when no listener is set.
      dismiss();
    } else if (id == R.id.btnCancel) {
      dismiss();
    }
  }

  /**
   * 时间有效则显示并返回所选时间，否则清空显示、提示错误并返回null
   */
  private Date dealWithChooseData(boolean isTimeEffective, Date date, Date curDate,
                                  TextView tvTime, String errorHint) {
    // The caller assigns the return value back into the endpoint field, so a rejected pick nulls
    // that field.
    if (isTimeEffective) {
      date = curDate;
      tvTime.setText(msdf.format(date));
      mTvErrorHint.setVisibility(View.INVISIBLE);
    } else {
      date = null;
      tvTime.setText("");
      // The hint view is shared by both endpoints; a later valid pick on either endpoint hides it
      // again.
      mTvErrorHint.setVisibility(View.VISIBLE);
      mTvErrorHint.setText(errorHint);
    }
    return date;
  }

  /**
   * 判断时间差是否超过一年
   *
   * @param startDate 起始时间
   * @param endDate   结束时间
   * @return true 在一年内，false 时间超过一年
   */
  private boolean isTimeInYear(Date startDate, Date endDate) {
    // A missing endpoint leaves nothing to compare, so the span counts as valid.
    if (startDate == null || endDate == null) {
      return true;
    }
    // The argument order does not matter: the later date becomes max and the earlier one min.
    Date maxDate = (startDate.getTime() >= endDate.getTime()) ? startDate : endDate;
    Date minDate = (startDate.getTime() >= endDate.getTime()) ? endDate : startDate;

    // 获取最大时间对应的Calendar
    Calendar maxCalendar = Calendar.getInstance();
    maxCalendar.setTime(maxDate);
    long milliTimeOfMaxDate = maxCalendar.getTimeInMillis();

    // 获取最小时间一年后的时间
    Calendar minCalendar = Calendar.getInstance();
    minCalendar.setTime(minDate);
    // Calendar.add moves min forward by one calendar year rather than by a fixed number of days,
    // so leap years are handled by Calendar.
    minCalendar.add(Calendar.YEAR, 1);
    long milliTimeOfOneYearLater = minCalendar.getTimeInMillis();

    Log.i(TAG, "isTimeInYear: Max = " + milliTimeOfMaxDate);
    Log.i(TAG, "isTimeInYear: Min = " + milliTimeOfOneYearLater);
    // Inclusive: a max exactly one calendar year after min passes, and a max one millisecond later
    // fails.
    return milliTimeOfOneYearLater >= milliTimeOfMaxDate;
  }

  /**
   * 去掉时间部分，只保留日期
   */
  public Date getStrToDate(Date date) {
    // Formatting to a day-only string and parsing it back drops the time of day, giving local
    // midnight. If parsing fails, the original date is returned unchanged.
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String strDate = sdf.format(date);
    try {
      return sdf.parse(strDate);
    } catch (ParseException e) {
      e.printStackTrace();
      return date;
    }
  }

  public interface OnTimeSelectListener {
    void onTimeSelect(Date startDate, Date endDate);
  }

  public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
    // May be null; submit then closes the dialog without reporting anything.
    this.mTimeSelectListener = timeSelectListener;
  }

  /**
   * Values for mCurOperation, set by tapping the start and end rows and read by the scroll
   * listener.
   */
  public class OperationType {
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;
  }

  public class TextSize {
    public static final float DEFAULT = 4;
    public static final float BIG = 5;
    public static final float SMALL = 3;
  }

}
