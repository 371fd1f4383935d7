/*
 * Fades a given view from opaque to transparent over 800 ms and then sets it to GONE. init must
 * run before dismiss: without it dismiss does nothing, and each init replaces the view and the
 * animation.
 */
package sjz.cn.bill.placeorder.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class MyProgressBar {

    View mpb_status;

    Animation disappearAnimation = null;

    private final static int ANIMA_TIME_INTERVAL = 800;

    public MyProgressBar() {
    }

    public void init(View process_bar) {
        mpb_status = process_bar;
        disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
        disappearAnimation.setDuration(ANIMA_TIME_INTERVAL);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the end of the fade, so the view stays visible while it fades.
                mpb_status.setVisibility(View.GONE);
            }
        });
    }

    public void dismiss() {
        if (null != mpb_status) {
            mpb_status.startAnimation(disappearAnimation);
        }
    }
}
