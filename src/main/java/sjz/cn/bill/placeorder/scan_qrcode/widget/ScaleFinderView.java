/*
 * Draws four orange corner brackets at the edges of its own bounds; each corner is two filled
 * rectangles, one horizontal and one vertical, sized in dp so they look alike on any screen
 * density.
 */
package sjz.cn.bill.placeorder.scan_qrcode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框: 四个角的标记
 */
public class ScaleFinderView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mCornerLength;
    private final float mCornerWidth;

    public ScaleFinderView(Context context) {
        this(context, null);
    }

    public ScaleFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // At a density of 3, each arm is 60 pixels long and 9 pixels thick.
        mCornerLength = 20 * density;
        mCornerWidth = 3 * density;
        mPaint.setColor(Color.parseColor("#FF7F00"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are read on each draw, so the corners follow the view after a resize.
        float w = getWidth();
        float h = getHeight();
        // 左上
        canvas.drawRect(0, 0, mCornerLength, mCornerWidth, mPaint);
        canvas.drawRect(0, 0, mCornerWidth, mCornerLength, mPaint);
        // 右上
        canvas.drawRect(w - mCornerLength, 0, w, mCornerWidth, mPaint);
        // Vertical arms start at the edge minus the thickness, so they overlap the horizontal arm
        // in the corner square.
        canvas.drawRect(w - mCornerWidth, 0, w, mCornerLength, mPaint);
        // 左下
        canvas.drawRect(0, h - mCornerWidth, mCornerLength, h, mPaint);
        canvas.drawRect(0, h - mCornerLength, mCornerWidth, h, mPaint);
        // 右下
        canvas.drawRect(w - mCornerLength, h - mCornerWidth, w, h, mPaint);
        canvas.drawRect(w - mCornerWidth, h - mCornerLength, w, h, mPaint);
    }
}
