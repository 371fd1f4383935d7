/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius, in pixels, comes from
 * setRadius; a radius of zero or less draws the image unclipped.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片, 圆角半径由setRadius设置(像素)
 */
public class RoundImageView extends ImageView {
    private int mRadius = 0;
    /**
     * The path and rect are reused across draws rather than allocated in onDraw; reset and set
     * rebuild them each frame from the current size.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        // invalidate schedules a redraw so the new radius shows at once.
        invalidate();
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius > 0) {
            mPath.reset();
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            // save and restore bound the clip to this image's drawing so it does not affect later
            // drawing on the same canvas.
            canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
