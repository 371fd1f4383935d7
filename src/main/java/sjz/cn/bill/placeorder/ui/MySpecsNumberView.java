/*
 * Builds a view from item_my_box_specs_profit that shows one specification's box count and type
 * name from a BoxSpecsNumberBean. The view is held in mView rather than added to this layout, so
 * callers use getView(). The AttributeSet constructors leave mView null.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox.model.BoxSpecsNumberBean;

public class MySpecsNumberView extends LinearLayout {
    TextView tv_count;
    TextView tv_lab;
    View mView;

    public MySpecsNumberView(Context context, BoxSpecsNumberBean typeBean) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.item_my_box_specs_profit, null);
        initData(typeBean);
    }

    public MySpecsNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpecsNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return mView;
    }

    /**
     * A null bean returns early and leaves both text views unset. Calling initData again on the
     * same view looks the views up again and overwrites both texts.
     */
    public void initData(BoxSpecsNumberBean typeBean) {
        if (typeBean == null) {
            return;
        }
        tv_count = (TextView) mView.findViewById(R.id.tv_type1_count);
        tv_lab = (TextView) mView.findViewById(R.id.tv_type1_count_label);
        tv_count.setText(String.valueOf(typeBean.getBoxSpecsCount()));
        tv_lab.setText(typeBean.getSpecsType());
    }
}
