/*
 * Shows trace-source records as pages of a view pager, one FragmentTraceSourceList per page. The
 * base class calls the overridden hooks to set the title, fill the tab titles and build the
 * fragment list. setTitle also pulls the pager up to the top of its parent and hides the shadow
 * view. Each fragment gets a status number in its arguments that depends on its page index. When
 * another screen returns RESULT_OK, only the visible page is asked to query its data again.
 */
package sjz.cn.bill.placeorder.trace_source.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.ActivityViewPager;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.trace_source.fragment.FragmentTraceSourceList;

public class ActivityTraceSourceList extends ActivityViewPager {


    /**
     * Request code 259; onActivityResult below does not compare requestCode against it.
     */
    public final int CREATE_TRACE_SOURCE=259;
    @Override
    public void setTitle(TextView tvTitle) {
        tvTitle.setText("产品溯源");
        // The pager's layout params must be RelativeLayout.LayoutParams, or this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) mViewpager.getLayoutParams();
        params.topMargin=0;
        // The changed params are set back so the zero top margin takes effect on the next layout.
        mViewpager.setLayoutParams(params);
        findViewById(R.id.sl_shadow).setVisibility(View.GONE);
    }

    @Override
    public void initTabData(List listTabTitle) {
        // Adds a single title to the list the base class passes in.
        listTabTitle.add("拍摄中");
    }

    @Override
    public void initFragments(int pageCount, List<FragmentViewPager> listFragment) {
        // Page index maps to status: 0 gives 1, 1 gives 2, and 2 or higher gives 3. For example,
        // pageCount 4 yields statuses 1, 2, 3, 3.
        for (int i = 0; i < pageCount; i++) {
            FragmentViewPager fragment;
            switch (i) {
                case 0:
                    fragment = new FragmentTraceSourceList();
                    Bundle argWating=new Bundle();
                    // Each fragment gets its own Bundle holding its status under the key
                    // trace_source_status.
                    argWating.putInt("trace_source_status",1);
                    fragment.setArguments(argWating);
                    break;
                case 1:
                    fragment = new FragmentTraceSourceList();
                    Bundle arg=new Bundle();
                    arg.putInt("trace_source_status",2);
                    fragment.setArguments(arg);
                    break;
                case 2:
                    fragment = new FragmentTraceSourceList();
                    Bundle argFinish=new Bundle();
                    argFinish.putInt("trace_source_status",3);
                    fragment.setArguments(argFinish);
                    break;
                default:
                    fragment = new FragmentTraceSourceList();
                    Bundle argDefault=new Bundle();
                    argDefault.putInt("trace_source_status",3);
                    fragment.setArguments(argDefault);
            }
            // Fragments are added in page order, so a list index equals the pager position used in
            // onActivityResult.
            listFragment.add(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result with RESULT_OK triggers a refresh.
        if ((resultCode==Activity.RESULT_OK)) {
            // 刷新当前页的数据
            FragmentViewPager fragment=mListFragments.get(mViewpager.getCurrentItem());
            fragment.queryData(0,true);
        }
    }
}
