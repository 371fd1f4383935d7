/*
 * Lists the boxes of one posted bill and shows a summary strip with one count per box spec.
 * setData builds the list from the bill's labels passed in the intent, tallies the labels per
 * spec, and adds one count view per spec to a horizontal container. The spacing between those
 * views is computed from the container's inner width, so if that width is not yet known the layout
 * step waits for the first global layout pass. Nothing is loaded from the network.
 */
package sjz.cn.bill.placeorder.bill_new.post;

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

    AdapterPostBox mAdapter;
    List<ScanPostBoxInfo> mList = new ArrayList<>();
    /**
     * One tally per spec in first-seen order; index i lines up with mListTexts index i, which
     * initTotalData relies on when writing counts.
     */
    List<BoxSpecsInfoBean> mTotalData = new ArrayList<>();

    LinearLayout mParentView;
    private int mChildsWidth;


    /**
     * Left empty: all rows come from the intent extra, so there is nothing to load or page.
     */
    @Override
    protected void queryLoader(boolean needPb, int flag) {

    }

    @Override
    protected void setData() {
        mtvTitle.setText("快盒列表");
        mAdapter = new AdapterPostBox(mBaseContext, mList);
        mrcv.setAdapter(mAdapter);
        initTotalView();
        MemberPostBillBean data = (MemberPostBillBean) getIntent().getSerializableExtra("page_data");
        if (data == null) {
            finish();
            return;
        }
        for (MemberPostBillBean item : data.labels) {
            ScanPostBoxInfo scanPostBoxInfo = new ScanPostBoxInfo();
            scanPostBoxInfo.specsType = item.specsType;
            // The label's zipCode is shown as the row's lastZipCode.
            scanPostBoxInfo.lastZipCode = item.zipCode;

            mList.add(scanPostBoxInfo);
        }
        mAdapter.notifyDataSetChanged();

        getCount(data);
        initTotalData();

    }

    /**
     * Container width is match_parent (-1) and height wrap_content (-2), with 10dp top and 8dp
     * side margins inside mFlReservePlace.
     */
    private void initTotalView() {
        mParentView = new LinearLayout(mBaseContext);
        mParentView.setOrientation(LinearLayout.HORIZONTAL);
        mParentView.setBackgroundResource(R.drawable.bg_with_shadow_type_2_4_6);
        mParentView.setPadding(Utils.dip2px(28), Utils.dip2px(24), Utils.dip2px(28), Utils.dip2px(29));
        FrameLayout.LayoutParams lpRe = new FrameLayout.LayoutParams(-1, -2);
        lpRe.topMargin = Utils.dip2px(10);
        lpRe.leftMargin = Utils.dip2px(8);
        lpRe.rightMargin = Utils.dip2px(8);
        mFlReservePlace.addView(mParentView, lpRe);
    }

    /**
     * Same first-seen tally as ActivityPostBill.getCount, kept as objects instead of a string:
     * labels A, B, A give A:2, B:1.
     */
    private void getCount(MemberPostBillBean data) {

        mTotalData = new ArrayList<>();
        boolean died = false;
        for (MemberPostBillBean item : data.labels) {
            if (mTotalData.size() == 0) {
                mTotalData.add(new BoxSpecsInfoBean(item.specsType, 1));
            } else {
                died = false;
                for (BoxSpecsInfoBean t : mTotalData) {
                    if (item.specsType.equals(t.specsType)) {
                        died = true;
                        t.boxCount++;
                        break;
                    }
                }
                if (!died) {
                    mTotalData.add(new BoxSpecsInfoBean(item.specsType, 1));
                }
            }
        }
    }

    /**
     * Steps run in order: clear old views, add one view per tally while summing their widths,
     * write each count, then space the views out.
     */
    private void initTotalData() {
        resetTotalInfo();
        generateView(mParentView, mTotalData, mListTexts);
        for (int i = 0; i < mListTexts.size(); i++) {
            TextView item = mListTexts.get(i);
            item.setText("" + mTotalData.get(i).boxCount);
        }

        // mParentWidth stays 0 until the container has been measured once; later calls reuse the
        // stored width.
        if (mParentWidth == 0) {
            final ViewTreeObserver vto = mParentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The observer taken before the view was attached is no longer alive once it is:
                    // the view's current one holds the listener.
                    mParentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Inner width excludes padding: for example a 700px measured width with 56px
                    // padding on each side gives 588px.
                    mParentWidth = mParentView.getMeasuredWidth() - mParentView.getPaddingLeft() - mParentView.getPaddingRight();
                    setLayout(mParentView, mParentWidth, mChildsWidth);
                }
            });
        } else {
            setLayout(mParentView, mParentWidth, mChildsWidth);
        }
    }

    /**
     * Clearing the views, texts and width sum keeps a repeated call from stacking new views on old
     * ones or double-counting widths.
     */
    private void resetTotalInfo() {
        mParentView.removeAllViews();
        mListTexts.clear();
        mChildsWidth = 0;
    }

    private List<TextView> mListTexts = new ArrayList<>();

    private void generateView(LinearLayout llParent, List<BoxSpecsInfoBean> childTypes, List<TextView> listTexts) {

        for (int i = 0; i < childTypes.size(); i++) {
            BoxSpecsInfoBean specsData = childTypes.get(i);
            MyBoxTotalView item = new MyBoxTotalView(mBaseContext, specsData, false);
            View itemView = item.getView();
            // Measuring with 0 for both specs means UNSPECIFIED, so each view reports its natural
            // width before being attached.
            itemView.measure(0, 0);
            mChildsWidth += itemView.getMeasuredWidth();
            listTexts.add(item.getTextViewCount());
            llParent.addView(itemView);
        }
    }

    private int mParentWidth;

    /**
     * Gives every child after the first the same left margin so the free width is shared between
     * the gaps. Example: inner width 600, children 300 wide in total, 3 children: (600 - 300) / 2
     * = 150 per gap. With one child nothing changes, and integer division drops any remainder.
     */
    private void setLayout(LinearLayout llParent, int parentWidth, int childsWidth) {
        int leftMargin;
        if (llParent.getChildCount() > 1) {
            // spread the remaining width evenly between the children
            leftMargin = (parentWidth - childsWidth) / (llParent.getChildCount() - 1);
            LinearLayout.LayoutParams lpPs;
            for (int i = 1; i < llParent.getChildCount(); i++) {
                View par = llParent.getChildAt(i);
                lpPs = (LinearLayout.LayoutParams) par.getLayoutParams();
                lpPs.leftMargin = leftMargin;
                par.setLayoutParams(lpPs);
            }
        }
    }
}
