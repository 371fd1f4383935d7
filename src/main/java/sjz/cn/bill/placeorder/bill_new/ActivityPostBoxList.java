/*
 * Lists the boxes of a post bill and, above the list, a row of box counts per specs type. setData
 * builds the adapter and the summary container, reads the bill from the "page_data" extra and
 * turns each label into a ScanPostBoxInfo row. getCount then groups labels into mTotalData, and
 * initTotalData rebuilds one MyBoxTotalView per type. The child widths are summed as the views are
 * generated. Once the container's inner width is known, setLayout divides the leftover space into
 * equal left margins between the children. queryLoader is empty, so nothing is loaded from the
 * network.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.ActivityBaseList;
import sjz.cn.bill.placeorder.bill_new.adapter.AdapterPostBox;
import sjz.cn.bill.placeorder.bill_new.model.BoxSpecsInfoBean;
import sjz.cn.bill.placeorder.bill_new.model.MemberPostBillBean;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.placeorder.model.ScanPostBoxInfo;
import sjz.cn.bill.placeorder.ui.MyBoxTotalView;

public class ActivityPostBoxList extends ActivityBaseList {

    List<ScanPostBoxInfo> mList = new ArrayList<>();
    AdapterPostBox mAdapter;

    List<BoxSpecsInfoBean> mTotalData = new ArrayList<>();
    LinearLayout mParentView;

    /**
     * Count text views, one per entry of mTotalData and in the same order.
     */
    private List<TextView> mListTexts = new ArrayList<>();

    /**
     * Container width minus its padding. It stays 0 until the first global layout measures it.
     */
    private int mParentWidth;

    /**
     * Sum of the children's natural widths, rebuilt by resetTotalInfo and generateView.
     */
    private int mChildsWidth;

    @Override
    protected void queryLoader(final boolean isShow, int queryDataTypeRefresh) {
    }

    @Override
    protected void setData() {
        mtvTitle.setText("快盆列表");
        // initTotalView must run before initTotalData, which fills and lays out mParentView.
        mAdapter = new AdapterPostBox(mBaseContext, mList);
        mrcv.setAdapter(mAdapter);
        initTotalView();
        MemberPostBillBean data = (MemberPostBillBean) getIntent().getSerializableExtra("page_data");
        if (data == null) {
            this.finish();
            return;
        }
        for (MemberPostBillBean bean : data.labels) {
            ScanPostBoxInfo box = new ScanPostBoxInfo();
            box.specsType = bean.specsType;
            // The label's zipCode becomes the row's lastZipCode.
            box.lastZipCode = bean.zipCode;
            mList.add(box);
        }
        mAdapter.notifyDataSetChanged();
        // getCount must fill mTotalData before initTotalData reads it.
        getCount(data);
        initTotalData();
    }

    private void initTotalView() {
        mParentView = new LinearLayout(mBaseContext);
        mParentView.setOrientation(LinearLayout.HORIZONTAL);
        mParentView.setBackgroundResource(R.drawable.bg_with_shadow_type_2_4_6);
        mParentView.setPadding(Utils.dip2px(28), Utils.dip2px(24), Utils.dip2px(28), Utils.dip2px(29));
        // MATCH_PARENT width makes the row span the reserved frame, minus the 8dp side margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utils.dip2px(10);
        params.leftMargin = Utils.dip2px(8);
        params.rightMargin = Utils.dip2px(8);
        mFlReservePlace.addView(mParentView, params);
    }

    // counts the boxes per specs type
    private void getCount(MemberPostBillBean data) {
        // Uses the same first-appearance grouping as ActivityPostBill.getCount, on a fresh list:
        // labels A, A, B give [A:2, B:1].
        mTotalData = new ArrayList<>();
        boolean isExist = false;
        for (MemberPostBillBean box : data.labels) {
            if (mTotalData.size() == 0) {
                BoxSpecsInfoBean addBean = new BoxSpecsInfoBean(box.specsType, 1);
                mTotalData.add(addBean);
                continue;
            }
            for (BoxSpecsInfoBean bean : mTotalData) {
                if (box.specsType.equals(bean.specsType)) {
                    bean.boxCount++;
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                BoxSpecsInfoBean addBean = new BoxSpecsInfoBean(box.specsType, 1);
                mTotalData.add(addBean);
            } else {
                isExist = false;
            }
        }
    }

    private void initTotalData() {
        resetTotalInfo();
        generateView(mParentView, mTotalData, mListTexts);
        for (int i = 0; i < mListTexts.size(); i++) {
            // Index i of mListTexts matches index i of mTotalData because generateView adds one
            // text view per bean, in order.
            mListTexts.get(i).setText(mTotalData.get(i).boxCount + "");
        }
        // Before the first layout the width is unknown, so a one-shot global layout listener waits
        // for it. Later calls reuse the stored width directly.
        if (mParentWidth == 0) {
            final ViewTreeObserver vto = mParentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (vto.isAlive()) {
                        // The listener is removed on its first call, so the width is measured
                        // once.
                        vto.removeGlobalOnLayoutListener(this);
                    }
                    mParentWidth = mParentView.getMeasuredWidth() - mParentView.getPaddingLeft() - mParentView.getPaddingRight();
                    setLayout(mParentView, mParentWidth, mChildsWidth);
                }
            });
        } else {
            setLayout(mParentView, mParentWidth, mChildsWidth);
        }
    }

    private void resetTotalInfo() {
        // Clearing the views, the text references and the width sum keeps a rebuild from
        // double-counting children.
        mParentView.removeAllViews();
        mListTexts.clear();
        mChildsWidth = 0;
    }

    private void generateView(LinearLayout layout, List<BoxSpecsInfoBean> listBoxBean, List<TextView> list) {
        for (int i = 0; i < listBoxBean.size(); i++) {
            BoxSpecsInfoBean bean = listBoxBean.get(i);
            MyBoxTotalView boxView = new MyBoxTotalView(mBaseContext, bean, false);
            View view = boxView.getView();
            // measure(0, 0) passes UNSPECIFIED specs, giving each view its natural width before it
            // is attached.
            view.measure(0, 0);
            mChildsWidth += view.getMeasuredWidth();
            list.add(boxView.getTextViewCount());
            layout.addView(view);
        }
    }

    // spreads the children evenly across the parent's width
    private void setLayout(LinearLayout layout, int parentWidth, int childsWidth) {
        // Needs at least two children, with count - 1 gaps; the first child keeps its margin.
        // Example: width 900, children 600 in total, 4 children: 300 / 3 = 100px left margin on
        // children 1 to 3. Integer division drops any remainder.
        if (layout.getChildCount() > 1) {
            int totalGapLenth = parentWidth - childsWidth;
            int gapLength = totalGapLenth / (layout.getChildCount() - 1);
            for (int i = 1; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.leftMargin = gapLength;
                view.setLayoutParams(params);
            }
        }
    }
}
