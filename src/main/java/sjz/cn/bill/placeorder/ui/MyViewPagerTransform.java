/*
 * ViewPager page transformer that keeps the outgoing page in place so the next page slides over it
 * like a blind being drawn.
 */
package sjz.cn.bill.placeorder.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 使移动新界面像卷帘出现一样的效果
 */

public class MyViewPagerTransform implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Pages at position 0 or to its left are shifted right by the distance they scrolled, so
        // they appear still; for example, at position -0.5 on a 1000 px page, translationX is 500.
        // Pages to the right move normally.
        if (position <= 0){
            page.setTranslationX(-position*page.getWidth());
        }
    }
}
