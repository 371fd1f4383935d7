/*
 * Builds a remark box by inflating a layout that holds an EditText and a counter TextView, then
 * keeps the counter showing "typed/maximum" as the text changes. The maximum comes from the
 * android:maxLength attribute, or 100 when it is absent, and a LengthFilter enforces it. The
 * android:hint attribute, when present, is copied onto the EditText. setSpecialCharFilter appends
 * one more filter after the existing ones, so the length limit set here stays in force.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.SpecialCharFilter;

/**
 * 备注输入框: 多行EditText, 右下角显示已输入字数/最大字数.
 * 布局中可用android:hint和android:maxLength(默认100)
 */
public class RelativeLayoutRemark extends RelativeLayout {
    private static final int DEFAULT_MAX_LENGTH = 100;
    private EditText mEditText;
    private TextView mTextView;
    /**
     * Set from android:maxLength in init; the LengthFilter and the counter's denominator both read
     * this field, so the shown maximum and the enforced one always agree.
     */
    private int mMaxLength = DEFAULT_MAX_LENGTH;

    public RelativeLayoutRemark(Context context) {
        super(context);
        init(context, null);
    }

    public RelativeLayoutRemark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelativeLayoutRemark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching with this view as the root puts the inflated children directly under this
        // RelativeLayout, which is what lets the findViewById calls below reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_relative_remark, this, true);
        mEditText = (EditText) findViewById(R.id.et_remark_input);
        mTextView = (TextView) findViewById(R.id.tv_remark_number);
        CharSequence hint = null;
        if (attrs != null) {
            // The reads below index this array, getText(0) for hint and getInt(1) for maxLength,
            // so the order of the two attributes here must match those indexes.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.maxLength});
            mMaxLength = a.getInt(1, DEFAULT_MAX_LENGTH);
            hint = a.getText(0);
            a.recycle();
        }
        if (hint != null) {
            mEditText.setHint(hint);
        }
        // Replaces any filters the inflated layout gave the EditText with only the length limit.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showNumber();
            }
        });
        // Fills the counter once at construction, e.g. "0/100" for an empty box, because the
        // watcher fires only on later edits.
        showNumber();
    }

    private void showNumber() {
        mTextView.setText(mEditText.getText().length() + "/" + mMaxLength);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * 过滤表情和特殊字符(保留长度限制)
     */
    public void setSpecialCharFilter(Context context) {
        // Copies the current filters into an array one longer and puts the new filter last; each
        // call adds another filter instance.
        InputFilter[] oldFilters = mEditText.getFilters();
        InputFilter[] filters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
        filters[oldFilters.length] = new SpecialCharFilter(context);
        mEditText.setFilters(filters);
    }
}
