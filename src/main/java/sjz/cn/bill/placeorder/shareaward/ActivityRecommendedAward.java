/*
 * Shows a paged list of the users the current user invited, along with a balance, inside a
 * one-page ViewPager with a matching tab indicator. The navigator adapter built in the constructor
 * reads mListTitle lazily, so it works once initPager has filled the titles. In onCreate,
 * initPager must run before initListData, because initListData sets its adapter on the
 * RecyclerView that initPager creates. Pages are fetched with startPos equal to
 * mInvitedStartPosition. showData then appends entries not yet held, moves the offset to the new
 * list size and toggles the empty-state layout.
 */
package sjz.cn.bill.placeorder.shareaward;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import magicindicator.MagicIndicator;
import magicindicator.ViewPagerHelper;
import magicindicator.buildins.commonnavigator.CommonNavigator;
import magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AdapterInvitedUser;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.InvitedUserBean;

/**
 * 推荐有奖Activity
 */
public class ActivityRecommendedAward extends BaseActivity {
	private List<String> mListTitle;
	/**
	 * Pages of the ViewPager, one PullToRefreshRecyclerView per title; MyViewPagerAdapter serves
	 * its views directly from this list.
	 */
	List<PullToRefreshRecyclerView> mList;
	/**
	 * Server start position for the next invited-user page; it is set to the number of users held
	 * after each response.
	 */
	public int mInvitedStartPosition = 0;
	public int mCompletedStartPosition = 0;
	/**
	 * Page size sent as maxCount on every request.
	 */
	public final int MAX_COUNT = 100;
	/**
	 * Flag passed through query_invited_user to showData to select the invited list; any other
	 * value leaves the list and the offset untouched.
	 */
	public final int IS_INVITED = 0;
	private int mListItemPosition = 0;
	//已邀请列表
	AdapterInvitedUser mLVAdapterInvited;
	List<InvitedUserBean> mListDataInvited;
	PullToRefreshRecyclerView mListView1;
	MyViewPagerAdapter mVPAdapter;
	TextView mtvCouponCount, mtvPoints;
	ViewPager mViewpager;
	MagicIndicator mMagicIndicator;
	CommonNavigatorAdapter mCommonAdapter;
	protected RecyclerView.LayoutManager mlayoutManager1;
	protected RecyclerView mRecyclerView1;
	RelativeLayout mrlNoneTips;
	Gson mGson;

	public ActivityRecommendedAward() {
		mGson = new Gson();
		// Created in the constructor, before any view exists; getCount guards against mListTitle
		// being null until initPager runs.
		mCommonAdapter = new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return mListTitle != null ? mListTitle.size() : 0;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {

				SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(ActivityRecommendedAward.this);
				//水平居左，垂直居中
				simplePagerTitleView.setGravity(19);
				//设置标题的左边距
				simplePagerTitleView.setPadding(Utils.dip2px(24), 0, 0, 0);
				simplePagerTitleView.setText(mListTitle.get(index));
				simplePagerTitleView.setTextSize(15);
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.light_gray));
				// Normal and selected colors are the same, so a tab's text does not change when it
				// is selected.
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.light_gray));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a tab switches the ViewPager to the page with the same index.
						mViewpager.setCurrentItem(index);
					}
				});

				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(ActivityRecommendedAward.this);
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator());
				indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.divider_line_width_px));
				indicator.setColors(ContextCompat.getColor(ActivityRecommendedAward.this, R.color.divider_gray_color));
				return indicator;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_awards);
		mViewpager = (ViewPager) findViewById(R.id.view_pager);
		mMagicIndicator = (MagicIndicator) findViewById(R.id.mi_indicator);
		initView();
		initPager();
		initIndicator();
		initListData();
		mVPAdapter = new MyViewPagerAdapter();
		mViewpager.setAdapter(mVPAdapter);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				//显示或隐藏空布局
				System.out.println("position===" + position);
				// Refreshes the empty-state layout for the selected page; selecting page 0 again
				// also fetches the next page from the current offset.
				showOrHideHint(position);
				if (position == 0) {
					query_invited_user(IS_INVITED, mInvitedStartPosition);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Redraws the tabs now that initPager has filled mListTitle.
		mCommonAdapter.notifyDataSetChanged();
		//查询已邀请的用户
		query_invited_user(IS_INVITED, mInvitedStartPosition);
	}

	private void initView() {
		mtvCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
		mtvPoints = (TextView) findViewById(R.id.tv_points);
		mrlNoneTips = (RelativeLayout) findViewById(R.id.rl_none_tips);
		// Runs before initListData, so mListDataInvited is still null here; the empty tips show
		// and the points read 0.00 until data arrives.
		showOrHideHint(0);
	}

	/**
	 * 初始化数据
	 */
	private void initListData() {
		mListDataInvited = new ArrayList<>();
		// The adapter holds mListDataInvited, which showData changes in place before calling
		// notifyDataSetChanged.
		mLVAdapterInvited = new AdapterInvitedUser(this, mListDataInvited, 1);
		mRecyclerView1.setAdapter(mLVAdapterInvited);
	}

	/**
	 * 返回
	 *
	 * @param v
	 */
	public void onBack(View v) {
		finish();
	}

	private void initPager() {
		mList = new ArrayList<>();
		mListTitle = new ArrayList<>();
		mListTitle.add("已邀请");
		mListView1 = new PullToRefreshRecyclerView(this);
		mListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mRecyclerView1 = mListView1.getRefreshableView();
		mlayoutManager1 = new LinearLayoutManager(this);
		mRecyclerView1.setLayoutManager(mlayoutManager1);
		mListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Pull-down sends no request and immediately ends the refresh animation.
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Fetches the next page, starting at the number of users already held.
				query_invited_user(IS_INVITED, mInvitedStartPosition);
			}
		});
		mList.add(mListView1);
	}

	/**
	 * 初始化指示器
	 */
	private void initIndicator() {
		mMagicIndicator.setBackgroundColor(Color.WHITE);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(mCommonAdapter);
		mMagicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(mMagicIndicator, mViewpager);
	}

	/**
	 * 查询已邀请的用户
	 */
	private void query_invited_user(final int flag, final int startPosition) {
		// Example: after a first response of 100 users, the next request sends startPos 100 and
		// maxCount 100.
		String params = String.format("{\n" +
				"    \"interface\": \"query_invited_result\",\n" +
				"    \"startPos\": %d,\n" +
				"    \"maxCount\": %d\n" +
				"}", startPosition, MAX_COUNT);
		new TaskHttpPost(this, params, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String context) {
				// The refresh ends before the null and returnCode checks, so the spinner stops
				// even when nothing new is shown.
				mListView1.onRefreshComplete();
				if (context == null)
					return;
				try {
					JSONObject j = new JSONObject(context);
					int returnCode = j.getInt("returnCode");
					if (returnCode == 0)
						showData(flag, j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true).execute();
	}

	/**
	 * synchronized on the activity, so two calls cannot interleave their appends and offset
	 * updates.
	 */
	private synchronized void showData(int flag, JSONObject j) {
		try {
			// balance is optional; when it is absent, the points text keeps its previous value.
			if (j.has("balance")) {
				int balance = j.getInt("balance");
				mtvPoints.setText(Utils.formatMoney(balance));
			}
			JSONArray list = j.getJSONArray("list");
			List<InvitedUserBean> arr_data = null;
			int startpos = 0;
			if (flag == IS_INVITED) {
				arr_data = mListDataInvited;
				startpos = mInvitedStartPosition;
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = (JSONObject) list.get(i);
				InvitedUserBean userBean = mGson.fromJson(o.toString(), InvitedUserBean.class);
				// contains relies on InvitedUserBean equality, so a user already shown from an
				// earlier overlapping page is not added twice.
				if (arr_data != null && !arr_data.contains(userBean))
					arr_data.add(userBean);
			}

			if (flag == IS_INVITED) {
				// The offset follows the list size rather than adding list.length(), so skipped
				// duplicates do not advance it; e.g. 100 held plus 30 new gives 130.
				mInvitedStartPosition = arr_data.size();
				mLVAdapterInvited.notifyDataSetChanged();
			}
			//显示或隐藏空布局
			showOrHideHint(flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示或隐藏空布局
	 */
	private void showOrHideHint(int flag) {
		// Depends only on the invited list, not on flag. When that list is empty, it also forces
		// the points text to 0.00, replacing any balance showData just set.
		if (mListDataInvited == null || (mListDataInvited != null && mListDataInvited.size() == 0)) {
			mrlNoneTips.setVisibility(View.VISIBLE);
			mtvPoints.setText("0.00");
		} else
			mrlNoneTips.setVisibility(View.GONE);
	}


	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count comes from mList, which initPager fills with a single page.
			return mList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt page view instead of inflating a new one, and returns that same
			// view as the page key.
			container.addView(mList.get(position));
			return mList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check that matches the key returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView((View) object);
		}
	}
}
