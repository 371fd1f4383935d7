/*
 * Row view for the vector list. It inflates vector_list_item and binds a VectorItemViewModel to
 * the layout's vectorlist variable.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem;

import android.content.Context;
import android.widget.ImageView;

import com.l.base.view.customview.BaseCustomView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.databinding.VectorListItemBinding;

public class VectorListItemView extends BaseCustomView<VectorListItemBinding, VectorItemViewModel> {

    public VectorListItemView(Context context) {
        super(context);
    }

    @Override
    protected void setViewModel(VectorItemViewModel model) {
        dataBinding.setVectorlist(model);
    }

    /**
     * Static helper that loads the image at url into imageView through Utils.showImage, passing
     * icon_default_image_with_bg as the default image resource.
     */
    public static void showDrawable(ImageView imageView, String url) {
        Utils.showImage(imageView, url, R.drawable.icon_default_image_with_bg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vector_list_item;
    }
}
