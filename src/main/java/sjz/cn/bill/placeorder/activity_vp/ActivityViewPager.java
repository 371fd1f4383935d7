/*
 * Provides a base screen of tabbed pages: a ViewPager of FragmentViewPager pages under a
 * MagicIndicator tab bar whose labels come from mListTitle. Subclasses fill the title list, then
 * the fragment list, and set the page title, all from onCreate. The tab bar and the pager are
 * bound so that tapping a tab moves the pager and paging moves the tab highlight. Every time a
 * page is selected, its fragment is asked to refresh without a loading view.
 */
package sjz.cn.bill.placeorder.activity_vp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import magicindicator.MagicIndicator;
import magicindicator.ViewPagerHelper;
import magicindicator.buildins.commonnavigator.CommonNavigator;
import magicindicator.buildins.commonnavigator.abs.ConcreteCommonNaviatorAdapter;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;

public abstract class ActivityViewPager extends BaseActivity{

    protected TextView mTvTitle;
    protected TextView mtvBtnRight;

    /**
     * ViewPage
     */
    protected ViewPager mViewpager;

    /**
     * 菜单Tab 列表
     */
    protected List<FragmentViewPager> mListFragments = new ArrayList<FragmentViewPager>();
    /**
     * 菜单Tab 名称列表
     */
    protected List<String> mListTitle = new ArrayList<String>();
    /**
     * Reads mListFragments on every call, so the page count and the pages follow whatever the list
     * holds when the pager asks.
     */
    protected MyViewPagerAdapter myViewPageAdapter;


    /**
     * 顶部导航栏
     */
    protected MagicIndicator mMagicIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        // The order matters: views are found first, the titles are filled before the fragment
        // count is taken from them, and the indicator reads the same title list before the pager
        // adapter is attached.
        initView();
        initTabData(mListTitle);
        initFragments(mListTitle.size(),mListFragments);
        setTitle(mTvTitle);
        setIndicator();

        setViewPagerAdapter();
        init();
    }

    protected void init() {

    }

    public abstract void setTitle(TextView mTvTitle);

    public abstract void initTabData(List mListTitle);

    public abstract void initFragments(int size, List<FragmentViewPager> mListFragments);

    public void onClickBack(View view) {
        finish();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mtvBtnRight = findViewById(R.id.tv_btn_right);

        mViewpager = findViewById(R.id.view_pager);
        mMagicIndicator = findViewById(R.id.mi_indicator);

    }

    /**
     * 设置 viewpager 的 adapter
     */
    protected void setViewPagerAdapter() {
        myViewPageAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(myViewPageAdapter);
        myViewPageAdapter.notifyDataSetChanged();

        /**
         * 滑动 切换 Tab 监听事件
         */
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes mListFragments, which instantiateItem keeps pointing at the
                // fragments the pager actually shows, so the refresh reaches a visible page.
                mListFragments.get(position).queryData(FragmentViewPager.QUERY_TYPE_REFRESH,false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the first tab.
        mViewpager.setCurrentItem((0));
    }

    /**
     * 设置 Indicator
     */
    private void setIndicator() {

        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode shares the bar's width evenly among the tabs instead of letting them scroll.
        commonNavigator.setAdjustMode(true);//开启平分标签

        ConcreteCommonNaviatorAdapter ncAdapter = new ConcreteCommonNaviatorAdapter(this, mListTitle) {
            @Override
            public void clickTitleItem(int index) {
                mViewpager.setCurrentItem(index);
            }
        };
        commonNavigator.setAdapter(ncAdapter);
        mMagicIndicator.setNavigator(commonNavigator);

        // Links the tab bar to the pager's scroll and selection events so the highlight follows
        // the pages.
        ViewPagerHelper.bind(mMagicIndicator, mViewpager);
    }


    /**
     * viewpage 的 adapter
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return mListFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentPagerAdapter can return a fragment the FragmentManager already holds,
            // such as one restored after the activity is recreated, rather than the instance in
            // the list.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != mListFragments.get(position) && fragment instanceof FragmentViewPager) {
                // The list entry is replaced with that fragment so later calls, such as the
                // refresh in onPageSelected, go to the instance on screen.
                mListFragments.set(position, (FragmentViewPager) fragment);
            }
            return fragment;
        }
    }
}
