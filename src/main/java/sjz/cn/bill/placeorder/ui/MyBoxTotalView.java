/*
 * Builds a view from item_mybox_total that shows a box count and a label taken from a
 * BoxSpecsInfoBean. The inflated view is kept in mView and not added to this LinearLayout, so
 * callers put getView() into their own layout. Only the three-argument constructor inflates and
 * fills it.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.BoxSpecsInfoBean;

public class MyBoxTotalView extends LinearLayout {
    TextView tv_count;
    TextView tv_lab;
    TextView tv_used_times;
    View mView;
    RelativeLayout rl_rect;
    boolean isContainCapability = true;

    public MyBoxTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBoxTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * isContainCapability is stored before initData because initData reads it to pick the label
     * format.
     */
    public MyBoxTotalView(Context context, BoxSpecsInfoBean typeBean, boolean isContainCapability) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.item_mybox_total, null);
        this.isContainCapability = isContainCapability;
        initData(typeBean);
    }

    public View getView() {
        return mView;
    }

    public TextView getTextViewCount(){
        return tv_count;
    }

    /**
     * A null bean returns before any view lookup, leaving tv_count, tv_lab and rl_rect null.
     * getTextViewCount then returns null, and the gravity setters depend on rl_rect from a
     * non-null bean.
     */
    public void initData(BoxSpecsInfoBean typeBean) {
        if (typeBean == null) {
            return;
        }
        tv_count = (TextView) mView.findViewById(R.id.tv_type1_count);
        tv_lab = (TextView) mView.findViewById(R.id.tv_type1_count_label);
        rl_rect = (RelativeLayout) mView.findViewById(R.id.rl_rect);
        // With capacity shown, the label is the specs type plus the maximum count; for example,
        // "S" with getboxCountMax() 10 gives "S/10". A specsType exactly equal to "包" is shown
        // alone. Without capacity, only getSpecsType() is shown. The count text is the same in
        // both branches.
        if(isContainCapability){
            tv_count.setText(typeBean.getBoxCount() + "");
            if (typeBean.specsType.equals("包")) {
                tv_lab.setText(typeBean.specsType);
            } else {
                tv_lab.setText(typeBean.getSpecsType() + "/" + typeBean.getboxCountMax());
            }
        }else{
            tv_count.setText(typeBean.getBoxCount() + "");
            tv_lab.setText(typeBean.getSpecsType());
        }
    }

    /**
     * This setter and setGravityRight only align content inside rl_rect; each needs initData to
     * have run with a non-null bean.
     */
    public void setGravityLeft(){
        rl_rect.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    }

    public void setGravityRight(){
        rl_rect.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    }
}
