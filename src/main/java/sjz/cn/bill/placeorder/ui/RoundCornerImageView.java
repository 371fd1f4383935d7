/*
 * Adds no behaviour of its own: every constructor passes straight to RoundImageView, so corners
 * are rounded only after setRadius is given a positive value.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片, 与RoundImageView相同
 */
public class RoundCornerImageView extends RoundImageView {
    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
