/*
 * Shows a bottom dialog with three NumberPicker wheels, filled from one, two or three nested lists
 * of options. setPicker stores the lists and fills wheel 1; showWheel2 and showWheel3 then pick
 * their sub-lists from the current wheel values. In linked mode, turning wheel 1 or wheel 2
 * refills the wheels after it and resets their choice to index 0. A wheel whose list is null is
 * hidden, and submit reports the three wheel indices to the listener before closing the dialog.
 */
package com.zalrelin.pickerviewlibrary;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalrelin.pickerviewlibrary.widget.BasePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件选择器: up to three wheels of options. Linked, the second wheel shows the list of the
 * first wheel's choice and the third the list of the first two choices; unlinked, wheels 2 and 3
 * always show their lists at index 0.
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    private View mHeadView;
    private TextView mTxtTitle;
    private Button mBtnCancel;
    private Button mBtnSubmit;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;
    private NumberPicker mWheel3;

    private ArrayList<T> mOptions1Items;
    private ArrayList<ArrayList<T>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items;
    /**
     * True makes wheels 2 and 3 follow the choices before them; false keeps them on the sub-lists
     * at index 0.
     */
    private boolean mLinkage;

    private OnOptionsSelectListener mOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        mHeadView = findViewById(R.id.rlt_head_view);
        mTxtTitle = (TextView) findViewById(R.id.tvTitle);
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        mWheel1 = (NumberPicker) findViewById(R.id.options1);
        mWheel2 = (NumberPicker) findViewById(R.id.options2);
        mWheel3 = (NumberPicker) findViewById(R.id.options3);
        mBtnSubmit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // Blocking descendant focus keeps the wheels' inner text fields from taking focus, so the
        // values cannot be typed in.
        mWheel1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheel2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheel3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    // Order matters: wheel 2 is refilled first, so wheel 3 reads wheel 2's new
                    // value 0 when it picks its list.
                    showWheel2(0);
                    showWheel3(0);
                }
            }
        });
        mWheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    showWheel3(0);
                }
            }
        });
    }

    public void setPicker(ArrayList<T> options1Items) {
        // Null second and third lists hide wheels 2 and 3.
        setPicker(options1Items, null, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mLinkage = linkage;
        fill(mWheel1, options1Items, 0);
        // NumberPicker.setValue does not call the change listener, so the dependent wheels are
        // filled here explicitly, reading wheel 1's fresh value 0.
        showWheel2(0);
        showWheel3(0);
    }

    private void showWheel2(int selected) {
        if (mOptions2Items == null) {
            // GONE takes the wheel out of the layout, but onClick still reports whatever value it
            // holds.
            mWheel2.setVisibility(View.GONE);
            return;
        }
        int index = mLinkage ? mWheel1.getValue() : 0;
        // Example: linked, with wheel 1 at 2 and only two sub-lists, index 2 is out of range, so
        // the wheel gets null and shows blank and invisible.
        fill(mWheel2, index < mOptions2Items.size() ? mOptions2Items.get(index) : null, selected);
    }

    private void showWheel3(int selected) {
        if (mOptions3Items == null) {
            mWheel3.setVisibility(View.GONE);
            return;
        }
        List<T> items = null;
        int index1 = mLinkage ? mWheel1.getValue() : 0;
        int index2 = mLinkage ? mWheel2.getValue() : 0;
        // Each level is checked, so a missing first-level entry, a null sub-list or a too-short
        // sub-list all give null and a blank wheel.
        if (index1 < mOptions3Items.size() && mOptions3Items.get(index1) != null
                && index2 < mOptions3Items.get(index1).size()) {
            items = mOptions3Items.get(index1).get(index2);
        }
        fill(mWheel3, items, selected);
    }

    /**
     * Shows the items' texts on a wheel; an empty list leaves a blank, invisible wheel at index 0.
     */
    private static <T> void fill(NumberPicker wheel, List<T> items, int selected) {
        String[] texts;
        if (items == null || items.isEmpty()) {
            // One blank text keeps the range valid at 0..0. INVISIBLE, unlike GONE, keeps the
            // wheel's space.
            texts = new String[]{""};
            wheel.setVisibility(View.INVISIBLE);
        } else {
            texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = String.valueOf(items.get(i));
            }
            wheel.setVisibility(View.VISIBLE);
        }
        // The old texts must go before the range shrinks, or NumberPicker rejects the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // Example: three items give range 0..2, and each value indexes its text.
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // Every fill turns wrapping off, so setCyclic only takes effect after setPicker, and a
        // linked refill turns it off again on the refilled wheels.
        wheel.setWrapSelectorWheel(false);
        // clamp moves a selection outside the new range to the nearest end; for example, 5 on a
        // 0..2 wheel becomes 2.
        wheel.setValue(clamp(selected, wheel));
    }

    private static int clamp(int value, NumberPicker wheel) {
        return Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), value));
    }

    public void setCyclic(boolean cyclic) {
        mWheel1.setWrapSelectorWheel(cyclic);
        mWheel2.setWrapSelectorWheel(cyclic);
        mWheel3.setWrapSelectorWheel(cyclic);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTxtTitle.setTextColor(color);
    }

    /**
     * @param size in sp
     */
    public void setTitleSize(int size) {
        // TextView.setTextSize(float) takes sp, so the int is used as sp directly.
        mTxtTitle.setTextSize(size);
    }

    public void setHeadBackgroundColor(int color) {
        mHeadView.setBackgroundColor(color);
    }

    /**
     * 设置滚轮文字大小 (sp)
     */
    public void setTextSize(int size) {
        // NumberPicker.setTextSize exists only from API 29 (Q), so on older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getContext().getResources().getDisplayMetrics());
        mWheel1.setTextSize(px);
        mWheel2.setTextSize(px);
        mWheel3.setTextSize(px);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            if (mOptionsSelectListener != null) {
                // Reports wheel indices, not items; the caller looks the items up in its own
                // lists.
                mOptionsSelectListener.onOptionsSelect(mWheel1.getValue(), mWheel2.getValue(), mWheel3.getValue());
            }
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.mOptionsSelectListener = optionsSelectListener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }
}
