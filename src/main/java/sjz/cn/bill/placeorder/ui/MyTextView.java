/*
 * A FrameLayout that holds one centred, bold TextView; callers set the text and its style through
 * getTextView rather than on the frame itself.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示价格数字的控件, 内部TextView由getTextView取得
 */
public class MyTextView extends FrameLayout {
    private TextView mTextView;

    public MyTextView(Context context) {
        super(context);
        init(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this after super, so mTextView exists before any caller reaches
     * getTextView; the style is set here in code, not read from attrs.
     */
    private void init(Context context) {
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#333333"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mTextView.setGravity(Gravity.CENTER);
        // WRAP_CONTENT with CENTER gravity keeps the text in the middle of whatever size the frame
        // is given.
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTextView() {
        return mTextView;
    }
}
