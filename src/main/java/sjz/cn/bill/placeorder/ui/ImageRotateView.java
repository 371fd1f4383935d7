/*
 * ImageView that starts spinning itself around its center as soon as any constructor runs. It
 * makes one full turn every 500 ms, slows toward the end of each turn through
 * DecelerateInterpolator, and repeats without end.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载旋转动画
 */

public class ImageRotateView extends ImageView {
    public ImageRotateView(Context context) {
        super(context);
        initAnimation();
    }

    public ImageRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public ImageRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    /**
     * RELATIVE_TO_SELF with 0.5f on both axes puts the pivot at half the view's width and height,
     * so a 40×40 view turns around the point (20, 20). This class keeps no reference to the
     * animation and never stops it.
     */
    private void initAnimation() {
        RotateAnimation animation = new RotateAnimation(0,360,
                        Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }
}
