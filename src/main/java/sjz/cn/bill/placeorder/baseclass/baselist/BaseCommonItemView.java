/*
 * Abstract base for data-bound item views. It forwards the four standard view constructors to
 * BaseCustomView and adds a static helper that loads an image URL into an ImageView.
 */
package sjz.cn.bill.placeorder.baseclass.baselist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.l.base.view.BaseMvvmViewModel;
import com.l.base.view.customview.BaseCustomView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;

public abstract class BaseCommonItemView<BINDING extends ViewDataBinding, DATA extends BaseMvvmViewModel> extends BaseCustomView<BINDING, DATA> {


    public BaseCommonItemView(Context context) {
        super(context);
    }

    public BaseCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseCommonItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Static, so it can be called without an item instance. It delegates to Utils.showImage and
     * always supplies icon_default_image_with_bg as the default drawable.
     */
    public static void showDrawable(ImageView imageView, String url) {
        Utils.showImage(imageView, url, R.drawable.icon_default_image_with_bg);
    }

}
