/*
 * Animates a horizontal scan line from the top to the bottom of this view, restarting every two
 * seconds. startScaleAnimation runs a repeating 0-to-1 linear animator whose value sets mProgress
 * and triggers a redraw, and onDraw places the line at that fraction of the height. When a
 * laid-out ScaleFinderView is set, the line is limited to the finder's horizontal span. The line
 * is drawn only while an animator exists; stopScaleAnimation and detaching from the window cancel
 * it.
 */
package sjz.cn.bill.placeorder.scan_qrcode.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 扫描线: 在扫描框内从上到下循环移动
 */
public class ScanRayView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleFinderView mFinderView;
    private ValueAnimator mAnimator;
    /**
     * Fraction of the view height, from 0 to 1.
     */
    private float mProgress;

    public ScanRayView(Context context) {
        this(context, null);
    }

    public ScanRayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanRayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#FF7F00"));
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setFinderView(ScaleFinderView finderView) {
        mFinderView = finderView;
    }

    // 开始扫描动画
    public void startScaleAnimation() {
        // A second start while running returns here, so only one animator updates mProgress.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        // Only this method makes the view visible; stopping hides the line by clearing mAnimator,
        // not by changing visibility.
        setVisibility(VISIBLE);
    }

    // 停止扫描动画
    public void stopScaleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        // 扫描线画在扫描框的范围内
        float left = 0;
        float right = getWidth();
        if (mFinderView != null && mFinderView.getWidth() > 0) {
            // getLeft is relative to each view's parent, so this gives the finder's offset when
            // both share one: with this view at 0 and a finder at 100 with width 600, the line
            // runs from 100 to 700, cut at this view's width.
            left = Math.max(0, mFinderView.getLeft() - getLeft());
            right = Math.min(getWidth(), left + mFinderView.getWidth());
        }
        // Height 800 and progress 0.25 put the line at y 200.
        float y = getHeight() * mProgress;
        canvas.drawLine(left, y, right, y, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScaleAnimation();
    }
}
