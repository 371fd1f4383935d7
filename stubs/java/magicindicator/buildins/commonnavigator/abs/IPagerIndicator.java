// Stand-in for MagicIndicator's IPagerIndicator (package magicindicator.buildins.commonnavigator.abs):
// an indicator learns where the titles are and follows the pager.
package magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * Bounds of every title view and of its text, in the navigator's coordinates (same order as
     * the titles).
     */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
