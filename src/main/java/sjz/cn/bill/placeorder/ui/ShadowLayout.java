/*
 * Draws a fading dark band inside the bottom edge of a FrameLayout. init converts 3dp to pixels as
 * the band's height and adds that to the bottom padding, so children are laid out above the band.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * 底部带阴影的容器(标题栏)
 */
public class ShadowLayout extends FrameLayout {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mShadowSize;

    public ShadowLayout(Context context) {
        super(context);
        init(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mShadowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        // A FrameLayout skips onDraw by default; without this the band is never painted.
        setWillNotDraw(false);
        // Padding from the layout XML is already applied by the super constructor, so the band's
        // height is added on top of it.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) mShadowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 由深到浅画出底部阴影
        int h = getHeight();
        int steps = Math.max(1, (int) mShadowSize);
        for (int i = 0; i < steps; i++) {
            // Alpha falls linearly from 40 toward zero: with 3 steps the rows get 40, 26 and 13.
            int alpha = 40 * (steps - i) / steps;
            mShadowPaint.setColor(Color.argb(alpha, 0, 0, 0));
            // Each row is one pixel tall, starting mShadowSize above the bottom edge, so the
            // darkest row sits at the top of the band.
            float y = h - mShadowSize + i;
            canvas.drawRect(0, y, getWidth(), y + 1, mShadowPaint);
        }
    }
}
