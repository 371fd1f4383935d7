// Stand-in for MagicIndicator's LinePagerIndicator (package
// magicindicator.buildins.commonnavigator.indicators): a line under the current title that slides
// with the pager.
package magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the width set by setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mLineHeight;
    private float mLineWidth;
    private List<Integer> mColors = new ArrayList<>();
    private List<Rect> mTitleBounds = new ArrayList<>();
    private List<Rect> mContentBounds = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        mTitleBounds = titleBounds;
        mContentBounds = contentBounds;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitleBounds == null || mTitleBounds.isEmpty()) {
            return;
        }
        int current = Math.min(Math.max(position, 0), mTitleBounds.size() - 1);
        int next = Math.min(Math.max(position + 1, 0), mTitleBounds.size() - 1);
        float[] a = lineEdges(current);
        float[] b = lineEdges(next);
        float left = a[0] + (b[0] - a[0]) * mStartInterpolator.getInterpolation(positionOffset);
        float right = a[1] + (b[1] - a[1]) * mEndInterpolator.getInterpolation(positionOffset);
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        if (!mColors.isEmpty()) {
            // One colour is picked by position alone, whereas the library's indicator blends the
            // current and next colours by positionOffset while the pager scrolls.
            int index = Math.abs(position) % mColors.size();
            mPaint.setColor(mColors.get(index));
        }
        invalidate();
    }

    private float[] lineEdges(int index) {
        Rect bounds = mTitleBounds.get(index);
        if (mMode == MODE_EXACTLY) {
            float centre = bounds.exactCenterX();
            return new float[]{centre - mLineWidth / 2, centre + mLineWidth / 2};
        }
        if (mMode == MODE_WRAP_CONTENT && mContentBounds != null && index < mContentBounds.size()) {
            bounds = mContentBounds.get(index);
        }
        return new float[]{bounds.left, bounds.right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn with square corners; the library's indicator draws a rounded rectangle with a
        // settable corner radius.
        canvas.drawRect(mLineRect, mPaint);
    }
}
