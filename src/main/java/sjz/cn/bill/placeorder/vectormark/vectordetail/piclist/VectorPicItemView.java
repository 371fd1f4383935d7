/*
 * Item view for one picture entry: it inflates vector_pic_view and hands its VectorPicViewModel to
 * the binding as vm. It also supplies a static binding adapter for the vector_detail_item_iv_src
 * attribute, which loads an image URL into an ImageView.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.piclist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.l.base.view.customview.BaseCustomView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.databinding.VectorPicViewBinding;

public class VectorPicItemView extends BaseCustomView<VectorPicViewBinding, VectorPicViewModel> {
    public VectorPicItemView(Context context) {
        super(context);
    }

    public VectorPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VectorPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vector_pic_view;
    }

    @Override
    protected void setViewModel(VectorPicViewModel viewModel) {
        dataBinding.setVm(viewModel);
    }
    /**
     * Runs when a bound layout sets vector_detail_item_iv_src; Utils.showImage loads url into iv
     * and is passed icon_default_image_with_bg along with it.
     */
    @BindingAdapter({"vector_detail_item_iv_src"})
    public static void showDrawable(final ImageView iv, String url) {
        Utils.showImage(iv,url, R.drawable.icon_default_image_with_bg);
    }
}
