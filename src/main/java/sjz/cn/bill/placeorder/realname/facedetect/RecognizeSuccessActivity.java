/*
 * Shows the screen for a successful real-name face check and closes when the finish control calls
 * click_finish. On the first window focus, once views have measured sizes, it gives two divider
 * views negative side margins and pushes them down by half the text height.
 */
package sjz.cn.bill.placeorder.realname.facedetect;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;

public class RecognizeSuccessActivity extends BaseActivity {
    boolean mIsFirstMeasure = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognize_success);
    }

    public void click_finish(View v) {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Measured sizes are only known after layout, and the flag limits the margin change to the
        // first focus event.
        if (mIsFirstMeasure) {
            mIsFirstMeasure = false;
            View rl_realname_first = findViewById(R.id.rl_realname_first);
            View tv_realname_first = findViewById(R.id.tv_realname_first);
            View vw_divider_12 = findViewById(R.id.vw_divider_12);
            View vw_divider_23 = findViewById(R.id.vw_divider_23);

            int rlWidth = rl_realname_first.getMeasuredWidth();
            int tvWidth = tv_realname_first.getMeasuredWidth();
            // Half the width gap between container and text, negated. For example, a container 300
            // wide and text 100 wide give (300-100)/2 = 100, set as -100 on both side margins.
            int padding = (rlWidth - tvWidth) / 2;
            padding  = -padding;

            int tvHeight = tv_realname_first.getMeasuredHeight();
            // With a text height of 40 this gives 20; integer division drops any odd pixel.
            int margin = tvHeight / 2;

            // Both casts require the dividers to sit directly in a RelativeLayout, or a
            // ClassCastException is thrown.
            RelativeLayout.LayoutParams lp12 = (RelativeLayout.LayoutParams) vw_divider_12.getLayoutParams();
            RelativeLayout.LayoutParams lp23 = (RelativeLayout.LayoutParams) vw_divider_23.getLayoutParams();

            lp12.leftMargin = padding;
            lp12.rightMargin = padding;
            lp12.topMargin = margin;
            // setLayoutParams is called so the divider lays out again with the new margins.
            vw_divider_12.setLayoutParams(lp12);

            lp23.leftMargin = padding;
            lp23.rightMargin = padding;
            lp23.topMargin = margin;
            vw_divider_23.setLayoutParams(lp23);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
