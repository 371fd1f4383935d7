/*
 * Sets up a two-tab pager screen on top of ActivityViewPager. It sets the title, configures a
 * right-hand button, and supplies two tab labels. It then builds one fragment per page, with
 * FragmentBuyBox for page 0 and FragmentReceiveBox for every later page.
 */
package sjz.cn.bill.placeorder.mybox.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.activity_vp.ActivityViewPager;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.mybox.fragment.FragmentBuyBox;
import sjz.cn.bill.placeorder.mybox.fragment.FragmentReceiveBox;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLock;

public class ActivityBoxList extends ActivityViewPager {

    @Override
    public void setTitle(TextView mtvTitle) {
        mtvTitle.setText("我的快盒");
        mtvBtnRight.setText("签收锁");
        // The button is hidden here, so its click handler can only open ActivitySignLock if the
        // view becomes visible somewhere else.
        mtvBtnRight.setVisibility(View.GONE);
        mtvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mBaseContext, ActivitySignLock.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initTabData(List mListMenuData) {
        // The label order follows the fragment order built in initFragments: the first tab pairs
        // with FragmentBuyBox and the second with FragmentReceiveBox.
        mListMenuData.add("购买的快盒");
        mListMenuData.add("已收的快盒");
    }

    @Override
    public void initFragments(int totalPage, List<FragmentViewPager> mListFragment) {
        for (int i = 0; i < totalPage; i++) {
            FragmentViewPager mFragment = null;
            // With totalPage 2, index 0 yields FragmentBuyBox and index 1 yields
            // FragmentReceiveBox; any index above 1 also falls to the default branch.
            switch (i) {
                case 0: mFragment = new FragmentBuyBox(); break;
                default: mFragment = new FragmentReceiveBox(); break;
            }
            mListFragments.add(mFragment);
        }
    }

}
