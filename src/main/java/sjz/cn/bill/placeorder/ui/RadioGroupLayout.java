/*
 * Lays out option labels as rows of TextViews, mLineNum per row. The order is: configure the
 * style, call setData, then call initView to rebuild the rows. A click updates either the single
 * index or the multi-select list, calls the listeners and restyles every item through refresh.
 * isSelected reads mSelectList when mSelectNum is above 1, and mSelectIndex otherwise.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 按行排列的选项组(每行line_num个). selectNum为1时单选, 大于1时多选(最多selectNum个).
 * 用法: 设置样式 -> setData -> initView
 */
public class RadioGroupLayout extends LinearLayout {
    private List<String> mData = new ArrayList<>();
    private List<TextView> mItemViews = new ArrayList<>();
    // 多选时的选中索引(外部传入的列表会被直接修改)
    private List<Integer> mSelectList = new ArrayList<>();
    /**
     * Single-select index, where -1 means none; in multi-select mode it holds the last item
     * clicked.
     */
    private int mSelectIndex = -1;
    private int mLineNum = 4;
    /**
     * 1 means single select; above 1 means multi-select with at most this many items.
     */
    private int mSelectNum = 1;
    /**
     * In single-select mode, this decides whether clicking the selected item clears the selection.
     */
    private boolean mCancelable = true;
    private boolean mBold = false;
    /**
     * 0 means no text appearance is applied.
     */
    private int mTvStyle = 0;
    private LinearLayout.LayoutParams mTvParams;
    /**
     * Drawable resource ids; 0 makes refresh use its built-in colours instead.
     */
    private int mBgNormal = 0, mBgSelected = 0;
    private int mTextColorNormal = Color.parseColor("#333333"), mTextColorSelected = Color.WHITE;
    private onSelectListener mOnSelectListener;
    private OnClickLastestItem mOnClickLastestItem;

    public interface onSelectListener {
        /**
         * Single-select mode only: gives the new index, or -1 when the selection was cleared.
         */
        void onSelect(int index);
    }

    /**
     * 每次点击后回调: isChecked 最后一项是否选中, selectIndex 当前(单选)选中索引
     */
    public interface OnClickLastestItem {
        void onLatestClick(boolean isChecked, int selectIndex);
    }

    public RadioGroupLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RadioGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setData(List<String> data) {
        // Stores the list but does not rebuild anything; initView must follow.
        mData = data == null ? new ArrayList<String>() : data;
    }

    public void setLine_num(int lineNum) {
        // Values of zero or below are ignored, which keeps initView from taking a modulo by zero.
        if (lineNum > 0)
            mLineNum = lineNum;
    }

    public void setSelectNum(int selectNum) {
        mSelectNum = selectNum;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    /**
     * @param bgNormal        未选中背景(drawable)
     * @param bgSelected      选中背景(drawable)
     * @param textColorNormal 未选中文字颜色(color资源)
     * @param textColorSelected 选中文字颜色(color资源)
     */
    public void setBackgroundAndTextColor(int bgNormal, int bgSelected, int textColorNormal, int textColorSelected) {
        mBgNormal = bgNormal;
        mBgSelected = bgSelected;
        // Text colours are resolved from resource ids here; backgrounds stay as ids until refresh.
        mTextColorNormal = ContextCompat.getColor(getContext(), textColorNormal);
        mTextColorSelected = ContextCompat.getColor(getContext(), textColorSelected);
    }

    /**
     * With null params, or params whose width is MATCH_PARENT, items share each row equally by
     * weight; any other width is used as given.
     */
    public void setTvStyle(int style, LinearLayout.LayoutParams params) {
        mTvStyle = style;
        mTvParams = params;
    }

    public void setOnSelectListener(onSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setOnClickListenerLatestItem(OnClickLastestItem listener) {
        mOnClickLastestItem = listener;
    }

    public void setDefaultSelectIndex(int index) {
        // Does not restyle anything; it shows at the next initView. setSelectIndex refreshes at
        // once.
        mSelectIndex = index;
    }

    public void setSelectList(List<Integer> selectList) {
        // The caller's list is kept and is changed in place by later clicks.
        mSelectList = selectList == null ? new ArrayList<Integer>() : selectList;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
        refresh();
    }

    /**
     * With 10 items and 4 per row, the rows hold 4, 4 and 2 items.
     */
    public void initView() {
        removeAllViews();
        mItemViews.clear();
        LinearLayout row = null;
        for (int i = 0; i < mData.size(); i++) {
            if (i % mLineNum == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView tv = createItem(i);
            row.addView(tv, createItemParams(i % mLineNum == 0));
            mItemViews.add(tv);
        }
        // 最后一行补齐空位, 使每列宽度一致
        if (row != null && mData.size() % mLineNum != 0 && isWeighted()) {
            for (int i = mData.size() % mLineNum; i < mLineNum; i++) {
                View empty = new View(getContext());
                row.addView(empty, createItemParams(false));
            }
        }
        refresh();
    }

    private boolean isWeighted() {
        return mTvParams == null || mTvParams.width == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private LinearLayout.LayoutParams createItemParams(boolean isFirst) {
        LinearLayout.LayoutParams params;
        if (mTvParams == null) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else {
            params = new LinearLayout.LayoutParams(mTvParams);
            if (isWeighted()) {
                params.width = 0;
                params.weight = 1;
            }
        }
        // In weighted mode the first item in each row loses its left margin. In fixed-width mode,
        // later items that have no left margin take the bottom margin as their gap, so the column
        // gap matches the row gap.
        if (isFirst && mTvParams != null && isWeighted()) {
            params.leftMargin = 0;
        } else if (mTvParams != null && !isWeighted() && !isFirst && params.leftMargin == 0) {
            params.leftMargin = mTvParams.bottomMargin;
        }
        return params;
    }

    private TextView createItem(final int index) {
        TextView tv = new TextView(getContext());
        if (mTvStyle != 0) {
            tv.setTextAppearance(getContext(), mTvStyle);
        }
        tv.setGravity(Gravity.CENTER);
        // Single line, so long labels do not change the height of a row.
        tv.setSingleLine(true);
        tv.setText(mData.get(index));
        tv.getPaint().setFakeBoldText(mBold);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(index);
            }
        });
        return tv;
    }

    private void onItemClick(int index) {
        if (mSelectNum > 1) {
            // Boxing makes remove use remove(Object); remove(int) would delete by position
            // instead.
            Integer key = index;
            if (mSelectList.contains(key)) {
                mSelectList.remove(key);
            } else if (mSelectList.size() < mSelectNum) {
                mSelectList.add(key);
            }
            mSelectIndex = index;
        } else {
            if (mSelectIndex == index) {
                // When not cancelable, clicking the selected item only reports the click: there is
                // no onSelect call and no refresh.
                if (!mCancelable) {
                    notifyClick();
                    return;
                }
                mSelectIndex = -1;
            } else {
                mSelectIndex = index;
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(mSelectIndex);
            }
        }
        refresh();
        notifyClick();
    }

    private void notifyClick() {
        if (mOnClickLastestItem != null) {
            // Reports whether the last option is selected; with empty data the index is -1, which
            // gives false.
            mOnClickLastestItem.onLatestClick(isSelected(mData.size() - 1), mSelectIndex);
        }
    }

    private boolean isSelected(int index) {
        if (index < 0)
            return false;
        if (mSelectNum > 1)
            return mSelectList.contains(index);
        return mSelectIndex == index;
    }

    /**
     * Restyles every item from the current selection; a background id of 0 falls back to orange
     * when selected and light grey otherwise.
     */
    private void refresh() {
        for (int i = 0; i < mItemViews.size(); i++) {
            TextView tv = mItemViews.get(i);
            boolean selected = isSelected(i);
            tv.setSelected(selected);
            tv.setTextColor(selected ? mTextColorSelected : mTextColorNormal);
            int bg = selected ? mBgSelected : mBgNormal;
            if (bg != 0) {
                tv.setBackgroundResource(bg);
            } else {
                tv.setBackgroundColor(selected ? Color.parseColor("#fa7500") : Color.parseColor("#f2f2f2"));
            }
        }
    }
}
