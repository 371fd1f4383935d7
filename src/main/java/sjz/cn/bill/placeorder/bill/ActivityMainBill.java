/*
 * Hosts three bill tabs (未完成, 进行中, 已完成) in a ViewPager tied to a MagicIndicator tab strip.
 * initPagers builds the titles and fragments, and init passes each fragment this activity and the
 * shared overlay view. The indicator and the pager adapter then read those lists. A list is
 * reloaded by calling query_bill_user_list(0) on the current fragment on resume and on each page
 * change. refreshingListItem sets isNeedRefreshing so that one page change skips that reload.
 */
package sjz.cn.bill.placeorder.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import magicindicator.MagicIndicator;
import magicindicator.ViewPagerHelper;
import magicindicator.buildins.UIUtil;
import magicindicator.buildins.commonnavigator.CommonNavigator;
import magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;

/**
 * 单子管理界面
 */
public class ActivityMainBill extends BaseActivity {

    public static final int REQUEST_EVALUATE = 100;
    /**
     * This static field is overwritten in each onCreate with the logged-in user's id plus a fixed
     * suffix.
     */
    public static String Notify_Time_Key = "";

    MagicIndicator mMagicIndicator;
    ViewPager mViewpager;
    View mVWOverlay;
    List<String> mListTitle;
    List<BaseFragment> mListFragments;

    MyViewPagerAdapter myViewPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bill);

        mViewpager = (ViewPager) findViewById(R.id.view_pager);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.mi_indicator);
        mVWOverlay = findViewById(R.id.vw_overlay);

        // The overlay must be found before initPagers, because init receives it. The lists must
        // exist before initIndicator and the adapter read them.
        initPagers();
        initIndicator();

        UserInfo userInfo = LocalConfig.getUserInfo();
        // The result of getUserInfo is used without a null check.
        Notify_Time_Key = userInfo.userId +"notifiy_time";

        myViewPageAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(myViewPageAdapter);

        myViewPageAdapter.notifyDataSetChanged();

        // When isNeedRefreshing is true, the newly selected tab reloads from 0. Otherwise this one
        // change skips the reload and sets the flag back to true.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(isNeedRefreshing)
                    mListFragments.get(position).query_bill_user_list(0);
                else
                    isNeedRefreshing = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The visible tab reloads whenever the activity comes back to the foreground.
        mListFragments.get(mViewpager.getCurrentItem()).query_bill_user_list(0);
    }

    /**
     * This flag is read and reset only by onPageSelected.
     */
    private boolean isNeedRefreshing = true;
    public void refreshingListItem() {
        if(mViewpager != null) {
            // The flag stays true only when the last tab is already showing. Example with three
            // tabs, current tab 0: 0 == 2 is false, so the flag becomes false. setCurrentItem(2)
            // then fires onPageSelected(2), which skips the reload and sets the flag back to true.
            isNeedRefreshing = mViewpager.getCurrentItem() == mListFragments.size() - 1;
            mViewpager.setCurrentItem(mListFragments.size() - 1);
        }
    }

    /**
     * This relies on index 0 holding the FragmentUnfinished instance, as added first in
     * initPagers.
     */
    public void removePayedBill() {
        ((FragmentUnfinished)mListFragments.get(0)).removePayedBill();
    }

    /**
     * 点击返回
     */
    public void click_back(View view) {
        finish();
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager can return a fragment it already holds, such as one restored
            // after the activity is recreated, instead of the one from getItem. When that differs
            // from the list entry, it is initialised and stored in mListFragments. That way later
            // query calls reach the fragment actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != mListFragments.get(position) && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).init(ActivityMainBill.this, mVWOverlay);
                mListFragments.set(position, (BaseFragment) fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mListFragments != null ? mListFragments.size() : 0;
        }
    }

    /**
     * 初始化所有Pager
     */
    private void initPagers() {
        mListTitle = new ArrayList<>();
        mListTitle.add("未完成");
        mListTitle.add("进行中");
        mListTitle.add("已完成");

        mListFragments = new ArrayList<>();
        BaseFragment unfinished = new FragmentUnfinished();
        unfinished.init(this,mVWOverlay);

        BaseFragment trasiting = new FragmentTrasiting();
        trasiting.init(this,mVWOverlay);

        BaseFragment finished = new FragmentFinished();
        finished.init(this,mVWOverlay);

        mListFragments.add(unfinished);
        mListFragments.add(trasiting);
        mListFragments.add(finished);
    }

    /**
     * 初始化下标
     */
    private void initIndicator() {
        mMagicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the titles share the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mListTitle != null ? mListTitle.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simpleView = new SimplePagerTitleView(ActivityMainBill.this);
                simpleView.setText(mListTitle.get(index));
                simpleView.setTextSize(15);
                simpleView.setNormalColor(Color.BLACK);
                simpleView.setSelectedColor(getResources().getColor(R.color.app_main_color));
                simpleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects its page, which triggers onPageSelected and its
                        // reload.
                        mViewpager.setCurrentItem(index);
                    }
                });
                return simpleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(ActivityMainBill.this);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator());
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The line is 60% of one tab's share of the window width. For example, 1080 px / 3
                // tabs = 360, times 0.6 = 216 px.
                indicator.setLineWidth(Utils.getWindowWidth(context)/mListTitle.size()*0.6f);
                indicator.setLineHeight(UIUtil.dip2px(ActivityMainBill.this,2));
                indicator.setColors(getResources().getColor(R.color.app_main_color));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scroll and selection.
        ViewPagerHelper.bind(mMagicIndicator, mViewpager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
