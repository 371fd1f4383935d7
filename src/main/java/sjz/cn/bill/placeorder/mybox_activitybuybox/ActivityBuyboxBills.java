/*
 * Shows a user's box-purchase bills as two swipeable pages under a tab strip, unfinished first and
 * finished second. onCreate runs its setup steps in a fixed order. Views are looked up first, then
 * the title and fragment lists are built, then the indicator is wired to the titles and the pager,
 * and last the pager adapter is set. Selecting a page asks that page's fragment to query its bill
 * records again.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import magicindicator.MagicIndicator;
import magicindicator.ViewPagerHelper;
import magicindicator.buildins.commonnavigator.CommonNavigator;
import magicindicator.buildins.commonnavigator.abs.ConcreteCommonNaviatorAdapter;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.adapter.MyViewPagerAdapter;
import sjz.cn.bill.placeorder.mybox_activitybuybox.fragment.BaseFragmentBoxBill;
import sjz.cn.bill.placeorder.mybox_activitybuybox.fragment.FragmentFinish;
import sjz.cn.bill.placeorder.mybox_activitybuybox.fragment.FragmentUnFinish;

public class ActivityBuyboxBills extends BaseActivity {

    ViewPager mViewpager;
    MagicIndicator mMagicIndicator;
    List<String> mListTitle; //标题列表
    List<BaseFragmentBoxBill> mListFragments;
    MyViewPagerAdapter myViewPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buybox_bills);
        // initIndicator reads mMagicIndicator and mListTitle, and initData reads mListFragments,
        // so this order must hold.
        initView();
        initPagers();
        initIndicator();
        initData();
    }

    private void initView() {
        mViewpager = findViewById(R.id.view_pager);
        mMagicIndicator = findViewById(R.id.mi_indicator);
    }
    private void initPagers() {
        // Tab i takes its title from index i of this resource array, and page i is
        // mListFragments.get(i), so the array order must follow the fragment order below.
        mListTitle = Arrays.asList(getResources().getStringArray(
                R.array.activity_buybox_bill_tab));

        mListFragments = new ArrayList<>();

        FragmentUnFinish fragmentUnFinish = new FragmentUnFinish();
        FragmentFinish fragmentFinish = new FragmentFinish();

        mListFragments.add(fragmentUnFinish);
        mListFragments.add(fragmentFinish);
    }
    private void initIndicator() {
        mMagicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new ConcreteCommonNaviatorAdapter(this, mListTitle) {
            @Override
            public void clickTitleItem(int position) {
                mViewpager.setCurrentItem(position);
            }
        });


        mMagicIndicator.setNavigator(commonNavigator);

        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlighted tab follows swipes; the click callback above handles the other direction.
        ViewPagerHelper.bind(mMagicIndicator, mViewpager);
    }
    private void initData() {
        myViewPageAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),mListFragments);
        mViewpager.setAdapter(myViewPageAdapter);
        myViewPageAdapter.notifyDataSetChanged();

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // i is the newly selected page, so only the fragment that just came into view is
                // asked to refresh.
                mListFragments.get(i).queryBuyBillRecord(400,false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewpager.setCurrentItem(0);
    }

    public void onBack(View view) {
        finish();
    }
}
