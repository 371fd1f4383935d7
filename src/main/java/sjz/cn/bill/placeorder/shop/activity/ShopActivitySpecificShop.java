/*
 * Shows one supplier's goods as a two-pane picker, with product types on the left and the chosen
 * type's items on the right, and keeps a cart of chosen items with a running total. onCreate runs
 * initView then initData, which asks the server for the types; dealWithCommodityType picks the
 * first type and calls queryCommodityInfo, whose response goes to dealWithCommodityInfo (or its
 * refresh variant) to fill the right list in pages of MAX_COUNT. Loaded items are cached per type
 * id, and the cart list holds the same bean objects as the rows, so every count change goes
 * through add, div or clear and then updatePrice. Checkout posts the cart and opens the pay
 * screen; going back with a non-empty cart posts it and then closes.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.adapter.AdapterSpecificShopCommodityInfo;
import sjz.cn.bill.placeorder.shop.adapter.AdapterSpecificShopCommodityType;
import sjz.cn.bill.placeorder.shop.fragment.FrameShopCommodityDetail;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityTypeBean;
import sjz.cn.bill.placeorder.shop.util.SelectedCommodityDlg;

/**
 * 页面：商店商品-特定商店
 */
public class ShopActivitySpecificShop extends BaseActivity implements View.OnClickListener {

	/**
	 * 商店信息
	 */
	public static final String SPECIFIC_KEY_SHOPINFO = "key_specific_shopinfo";

	/**
	 * 已选择的商品信息
	 */
	public static final String SPECIFIC_KEY_SELECTED_COMMODITYINFO = "key_specific_selected_commodityinfo";

	/**
	 * 当前打开的商品详情数据（某个商品的）
	 */
	public static final String SPECIFIC_KEY_COMMODITYINFO = "key_specific_commodityinfo";

	/**
	 * 购物车详情框
	 */
	SelectedCommodityDlg mSelectedCmdDlg;

	/**
	 * Set by loadDetailFragment and reset to null when the detail is closed; updatePrice and
	 * onKeyDown test it together with the container's visibility.
	 */
	FrameShopCommodityDetail mFragmentDetail; // 当前打开的商品详情fragment的引用

	Gson mGson; // 解析json
	ShopInfo mShopInfo; // 商店信息
	SpecificShopCommodityTypeBean mCurCommodityTypeBean; // 当前打开的商品类型
	// ---------商品类型部分的数据变量start---------
	List<SpecificShopCommodityTypeBean> mListDataCommodityType;
	// ---------商品类型部分的数据变量end---------

	// ---------商品详情部分的数据变量start---------
	HashMap<Integer, List<SpecificShopCommodityInfoBean>> mHaspMapCommodityInfo;

	List<SpecificShopCommodityInfoBean> mListDataCommodityInfo; // 当前列表数据

	/**
	 * Type ids whose item request has not yet answered; queryCommodityInfo uses it to drop a
	 * second request for the same type until the first one returns.
	 */
	private final Set<Integer> mPendingTypeIds = new HashSet<Integer>(); // 请求进行中的商品类型

	/**
	 * 已选择的商品信息
	 */
	List<SpecificShopCommodityInfoBean> mListUserSelectedCommodity;

	/**
	 * Page size sent as maxCount; each load-more asks for the next 30 items after the ones already
	 * cached for the type.
	 */
	private final int MAX_COUNT = 30; // 最多查询最大数量

	AdapterSpecificShopCommodityInfo mAdapterInfo;

	// ---------商品详情部分的数据变量end---------

	// ---------商品类型部分的控件start---------
	TextView mtvTitle; // 标题
	TextView mtvMonthSales; // 月售数量

	ListView mlvCommodityType; // 商品类型列表

	AdapterSpecificShopCommodityType mAdapterType;

	// ---------商品类型部分的控件end---------

	// ---------商品详情部分的控件start---------
	ListView mlvCommodityInfo; // 商品详情列表
	// ---------商品详情部分的控件end---------
	// ---------底部的控件start---------

	/**
	 * 未选择商品时 显示 未选择商品 选择的多时时显示 x选择商品的数量
	 */
	TextView mtvChooseGoodsCount;

	TextView mtvGoodsFee; // 商品的总价-含其它的费用 未选择时显示为空

	Button mbtnGoPayment; // 付款按钮

	View mflCommodityDetail; // 商品展开详情fragment容器

	View mProgressView; // 全局进度框

	// ---------底部的控件end---------
	View mFooterView; // 列表底部的view

	/**
	 * Request code that onActivityResult matches to know the pay screen has returned.
	 */
	final int RESULT_PAY_FOR_BILL = 10; // 跳转到提交订单的 requestcode

	/**
	 * 商品的总价-不包含其它的费用
	 */
	public int mCmdPrice = 0;
	/**
	 * Summed from each selected item's otherFee times its count, like mCmdPrice; see updatePrice.
	 */
	public int mOtherFee = 0; // 其它的费用，商品要单独再加的费用
	int mCmdCount = 0; // 选择商品的数量
	/**
	 * Totals are rebuilt from zero on every updatePrice call, never adjusted incrementally.
	 */
	int mSum = 0; // 合计金额 = 商品总价+其它的费用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_special_shop);
		initView();
		initData();
	}

	private void initView() {
		// Shown only while a load is running; setIsLoading toggles it.
		mFooterView = LayoutInflater.from(this).inflate(R.layout.shop_lv_footer_item, null);
		mFooterView.setOnClickListener(this);

		mtvTitle = (TextView) findViewById(R.id.tv_specificshop_title);
		mtvMonthSales = (TextView) findViewById(R.id.tv_specificshop_monthsales);

		/**
		 * 商品选择部分
		 */
		mtvChooseGoodsCount = (TextView) findViewById(R.id.tv_spcificshop_choose_count);

		mtvGoodsFee = (TextView) findViewById(R.id.tv_specificshop_goods_fee);

		mbtnGoPayment = (Button) findViewById(R.id.btn_specificshop_go_payment);

		/**
		 * 商品类型列表
		 */
		mlvCommodityType = (ListView) findViewById(R.id.lv_specificshop_goodstype);

		/**
		 * 商品详情列表
		 */
		mlvCommodityInfo = (ListView) findViewById(R.id.lv_specificshop_goods);
		// The footer takes the list position just after the last item, which the click listener
		// filters out and the scroll check relies on.
		mlvCommodityInfo.addFooterView(mFooterView); // 添加底部加载更多

		mflCommodityDetail = findViewById(R.id.fl_shop_cmd_detail);

		mProgressView = findViewById(R.id.progress_public_layout);

	}

	private void initData() {
		// Without a shop info extra the method stops here, before any list, adapter, listener or
		// request is set up.
		mShopInfo = (ShopInfo) getIntent().getSerializableExtra(SPECIFIC_KEY_SHOPINFO);
		if (mShopInfo == null) {
			return;
		}
		// A cart handed in by the caller is kept, so the totals and the item rows can show earlier
		// choices once checkCmdInfo matches them.
		mListUserSelectedCommodity = (List<SpecificShopCommodityInfoBean>) getIntent()
				.getSerializableExtra(SPECIFIC_KEY_SELECTED_COMMODITYINFO);
		if (mListUserSelectedCommodity == null) {
			mListUserSelectedCommodity = new ArrayList<SpecificShopCommodityInfoBean>();
		}
		mGson = new Gson();

		// Cache of items per type id; the right list is always rebuilt from the entry of the type
		// being shown.
		mHaspMapCommodityInfo = new LinkedHashMap<Integer, List<SpecificShopCommodityInfoBean>>();

		// 左侧商品类型列表
		mListDataCommodityType = new ArrayList<SpecificShopCommodityTypeBean>();
		mAdapterType = new AdapterSpecificShopCommodityType(this, mListDataCommodityType);
		mlvCommodityType.setAdapter(mAdapterType);

		// 右侧商品详情列表
		mListDataCommodityInfo = new ArrayList<SpecificShopCommodityInfoBean>();
		mAdapterInfo = new AdapterSpecificShopCommodityInfo(this, mListDataCommodityInfo);
		mlvCommodityInfo.setAdapter(mAdapterInfo);

		// 顶部标题
		mtvTitle.setText(mShopInfo.shopName);
		mtvMonthSales.setText("月售" + mShopInfo.saleCountCurMonth);

		initLvLisenter();

		// Listeners must be attached before the first query so the adapters' add/remove callbacks
		// already exist when rows appear.
		queryData();
	}

	/**
	 * 列表的事件监听
	 */
	private void initLvLisenter() {
		// 商品类型列表选择事件监听
		mlvCommodityType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选择了某个类型的商品
				SpecificShopCommodityTypeBean cmdTypeBean = mListDataCommodityType.get(position);
				// The highlight moves at once, while the right list changes only when the item
				// response arrives.
				mAdapterType.setSelectedIndex(position);
				mAdapterType.notifyDataSetChanged();

				// isRefresh false means a type already cached asks for its next page instead of
				// reloading from zero.
				queryCommodityInfo(cmdTypeBean, false);
			}
		});

		// 商品详情列表点击事件监听
		mlvCommodityInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Headers are subtracted; the footer then sits at index size(), which the bound
				// check below rejects.
				position -= mlvCommodityInfo.getHeaderViewsCount(); // 减去列表头部的数量，并排除底部的view
				if (position < 0 || position >= mListDataCommodityInfo.size()) {
					return;
				}
				// 加载fragment显示商品详情
				loadDetailFragment(true, position);
			}
		});

		// 商品详情列表滚动监听
		mlvCommodityInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断加载更多
				int lastItem = mlvCommodityInfo.getLastVisiblePosition();
				// Loads more only when idle, not already loading and the last visible position
				// reaches the last item; with 30 items, the footer at 30 or item 29 visible both
				// pass the 29 threshold, and an empty list passes at any scroll.
				if (!mIsLoading && scrollState == SCROLL_STATE_IDLE && lastItem >= mListDataCommodityInfo.size() - 1
						&& mCurCommodityTypeBean != null) {
					// 加载更多数据
					queryCommodityInfo(mCurCommodityTypeBean, false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 右侧列表的数量加减按钮
		mAdapterInfo.setSpecificCmdAddDivListener(new AdapterSpecificShopCommodityInfo.SpecificCmdAddDivListener() {

			@Override
			public void onAdd(SpecificShopCommodityInfoBean cmdInfoBean) {
				add(cmdInfoBean);
			}

			@Override
			public void onDiv(SpecificShopCommodityInfoBean cmdInfoBean) {
				div(cmdInfoBean);
			}
		});
	}

	/**
	 * 添加单个商品
	 */
	public void add(SpecificShopCommodityInfoBean cmdInfoBean) {
		// The same bean may be both a row and a cart entry, so the row's count and the cart change
		// together.
		cmdInfoBean.userSelectedCount++;
		mAdapterInfo.notifyDataSetChanged();
		// contains relies on the bean's equals, keeping one cart entry per item however often add
		// is pressed.
		if (!mListUserSelectedCommodity.contains(cmdInfoBean)) {
			mListUserSelectedCommodity.add(cmdInfoBean);
		}
		updatePrice();
	}

	/**
	 * 减少单个商品
	 */
	public void div(SpecificShopCommodityInfoBean cmdInfoBean) {
		// 数量减1
		if (cmdInfoBean.userSelectedCount > 1) {
			cmdInfoBean.userSelectedCount--;
		} else {
			// Clamps at zero so pressing minus on an unselected item never goes negative.
			cmdInfoBean.userSelectedCount = 0;
		}
		mAdapterInfo.notifyDataSetChanged();
		// An item reaching zero leaves the cart, so the cart only ever holds positive counts.
		if (cmdInfoBean.userSelectedCount < 1) {
			// 数量为0，从列表移除
			mListUserSelectedCommodity.remove(cmdInfoBean);
		}
		updatePrice();
	}

	/**
	 * 清除购物车
	 */
	private void clear() {
		// Counts are zeroed before the list is emptied, because the rows share these beans and
		// would otherwise keep showing old counts.
		for (int i = 0; i < mListUserSelectedCommodity.size(); i++) {
			mListUserSelectedCommodity.get(i).userSelectedCount = 0; // 购物车清除后 相应的商品的用户选择数量改为0
		}
		mAdapterInfo.notifyDataSetChanged();
		mListUserSelectedCommodity.clear();
		updatePrice();
	}

	/**
	 * 更新购物车价格
	 */
	private void updatePrice() {
		// All four totals restart at zero and are summed again from the cart below.
		mCmdPrice = 0; // 商品的总价-除其它费用
		mOtherFee = 0; // 其它的费用，商品要单独再加的费用
		mCmdCount = 0; // 选择商品的数量
		mSum = 0; // 合计金额 = 商品总价+其它的费用

		for (int i = 0; i < mListUserSelectedCommodity.size(); i++) {
			SpecificShopCommodityInfoBean cmdInfo = mListUserSelectedCommodity.get(i);

			// Example: salePrice 500 with otherFee 100 and count 2 adds 1000 here and 200 below,
			// giving mSum 1200 and the label "x2".
			mCmdPrice += cmdInfo.salePrice * cmdInfo.userSelectedCount;
			mOtherFee += cmdInfo.otherFee * cmdInfo.userSelectedCount;
			mCmdCount += cmdInfo.userSelectedCount;
		}
		mSum = mCmdPrice + mOtherFee;

		// An empty cart disables payment and closes the cart popup if it exists.
		if (mCmdCount == 0) {
			mtvChooseGoodsCount.setText("未选择商品");
			mtvGoodsFee.setText("");
			mbtnGoPayment.setEnabled(false);
			if (mSelectedCmdDlg != null) {
				mSelectedCmdDlg.dismiss();
			}
		} else {
			mtvChooseGoodsCount.setText("x" + mCmdCount);
			mtvGoodsFee.setText("￥" + Utils.changeF2Y(mSum));
			mbtnGoPayment.setEnabled(true);
		}
		// Also creates the popup the first time, so later calls can use it without a null check.
		updateSelectedDlg();

		// 如果当前打开的商品详情fragment在显示中，更新count
		if (mflCommodityDetail.isShown() && mFragmentDetail != null) {
			mFragmentDetail.updateFragmentCount();
		}
	}

	// --------购物车弹框部分start--------

	/**
	 * 更新详情对话框数据
	 */
	private void updateSelectedDlg( ) {
		// Creates the popup if needed without showing it, so the next line never works on null.
		updateSelectedDlg(false);
		// Pushes new counts into a popup that may already be on screen.
		mSelectedCmdDlg.notifyDataChanged(); // 有时已经创建了，但数据要改变
	}

	/**
	 * 更新详情对话框
	 * @param show true 之前没有始终会显示
	 */
	private void updateSelectedDlg( boolean show) {
		// The popup is built once and kept; it receives the cart list itself and routes its
		// buttons back to add, div and clear.
		if (mSelectedCmdDlg == null) {
			mSelectedCmdDlg = new SelectedCommodityDlg(this, mListUserSelectedCommodity,
					new SelectedCommodityDlg.OnSelectedDlgClickListener() {

						@Override
						public void onAdd(SpecificShopCommodityInfoBean cmdInfoBean) {
							add(cmdInfoBean);
						}

						@Override
						public void onDiv(SpecificShopCommodityInfoBean cmdInfoBean) {
							div(cmdInfoBean);
						}

						@Override
						public void onClear() {
							clear();
						}
					});

		}
		// Only the cart button passes true; price updates just refresh the popup's data.
		if (show) {
			mSelectedCmdDlg.show();
		}
	}

	// --------购物车弹框部分end--------

	/**
	 * 执行最终的加载更多数据 是否在加载中
	 */
	private boolean mIsLoading = false;

	/**
	 * The flag blocks new scroll loads; hiding the footer waits 800 ms while showing it is
	 * immediate.
	 */
	private void setIsLoading(boolean isLoading) {
		mIsLoading = isLoading;
		if (isLoading) {
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mFooterView.setVisibility(View.GONE);
				}
			}, 800);
		}
	}

	/**
	 * 上拉加载完成，或者请求失败后都需要调用此方法
	 */
	private void onComplete() {
		// Every response path calls this first, so a failed or empty reply also clears the loading
		// flag.
		setIsLoading(false);
	}

	/**
	 * 查询数据
	 */
	private void queryData() {
		// 获取该商家的所有所有商品类别
		setIsLoading(true);
		// Its callback's onComplete clears the flag, and the first item query then sets it again.
		queryCommodityType();
	}

	/**
	 * 获取该商家的所有所有商品类别
	 * @json:
	 * 
	 * {
	 * "interface": "query_supplier_goods_type",
	 * "supplierId": 100
	 * }
	 */
	private void queryCommodityType() {
		// Builds the request body by string formatting; supplierId is filled in as an integer.
		String params = String.format(
				"{\n" + "\t\"interface\": \"query_supplier_goods_type\",\n" + "\t\"supplierId\": %d\n" + "}",
				mShopInfo.supplierId);
		// Passing mProgressView shows the page-wide progress while types load; item queries pass
		// null instead.
		new TaskHttpPost(this, params, null, mProgressView, new PostCallBack() {

			@Override
			public void onSuccess(String result) {
				// Loading ends before parsing, since parsing may start the first item query which
				// sets it again.
				onComplete();
				if (result == null) {
					MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
				} else {
					dealWithCommodityType(result);
				}

			}

		}).execute();
	}

	private void dealWithCommodityType(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int returnCode = json.getInt("returnCode");
			if (returnCode == 0) {
				// 请求成功
				JSONArray aList = json.getJSONArray("list");
				// Replaces the whole type list with the response; a non-zero returnCode leaves the
				// old list untouched.
				mListDataCommodityType.clear();
				for (int i = 0; i < aList.length(); i++) {
					mListDataCommodityType
							.add(mGson.fromJson(aList.get(i).toString(), SpecificShopCommodityTypeBean.class));
				}
				// 默认选择第一个类型
				if (mListDataCommodityType.size() > 0) {
					// Selects and loads the first type; with no types the right list stays empty.
					mAdapterType.setSelectedIndex(0);
					queryCommodityInfo(mListDataCommodityType.get(0), false);
				}
				mAdapterType.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品详情
	 * @param goodsTypeBean
	 * @param isRefresh
	 * @json
	 *       {
	 * 		  "interface": "query_my_goods",
	 * 		  "queryType": 1,
	 * 		  "myGoodsTypeId": 600, // 查询的商品类型
	 * 		  "startPos": 0, // 查询起始位置
	 * 		  "maxCount": 30 // 最多查询数量
	 * 		}
	 */
	private synchronized void queryCommodityInfo(SpecificShopCommodityTypeBean goodsTypeBean, boolean isRefresh) {

		// A null type ends loading at once so the flag cannot stay set.
		if (goodsTypeBean == null) {
			onComplete();
			return;
		}
		setIsLoading(true);

		// The type shown before this call is kept so the callback can tell whether the user
		// switched types.
		SpecificShopCommodityTypeBean lastCommodityType = mCurCommodityTypeBean;
		mCurCommodityTypeBean = goodsTypeBean;
		// Creates an empty cache entry the first time a type is opened, so the handlers can append
		// to it.
		List<SpecificShopCommodityInfoBean> listData = mHaspMapCommodityInfo.get(goodsTypeBean.myGoodsTypeId);
		if (listData == null) {
			listData = new ArrayList<SpecificShopCommodityInfoBean>();
			mHaspMapCommodityInfo.put(goodsTypeBean.myGoodsTypeId, listData);
		}
		// add returns false when this type already has a request outstanding; the loading flag
		// stays set until that one replies.
		if (!mPendingTypeIds.add(goodsTypeBean.myGoodsTypeId)) {
			return; // 该类型已有请求在进行中
		}
		// Example: 30 cached items give startPos 30 for the next page; a refresh asks from 0 and
		// the handler drops the cached items.
		int startPos = isRefresh ? 0 : listData.size(); // 判断下是不是刷新 刷新就从0开始 不更新就从当前的列表开始

		String params = String.format("{\n" + "\t\"interface\": \"query_my_goods\",\n" + "\t\"queryType\": 1,\n"
				+ "\t\"myGoodsTypeId\": %d,\n" + "\t\"startPos\": %d,\n" + "\t\"maxCount\": %d\n" + "}\n",
				goodsTypeBean.myGoodsTypeId, startPos, MAX_COUNT);
		new TaskHttpPost(this, params, null, null, new PostCallBack() {

			@Override
			public void onSuccess(String result) {
				// onComplete and clearing the pending id come before the type check, so a stale
				// reply still unblocks later loads.
				onComplete();
				mPendingTypeIds.remove(goodsTypeBean.myGoodsTypeId);
				// A reply for a type the user has left is discarded; its cache entry is not
				// updated.
				if (goodsTypeBean.myGoodsTypeId != mCurCommodityTypeBean.myGoodsTypeId) {
					return; // 已切换到其它类型，忽略此响应
				}
				// 切换了商品类型，先清空当前列表
				if (lastCommodityType != null
						&& lastCommodityType.myGoodsTypeId != mCurCommodityTypeBean.myGoodsTypeId) {
					// Empties the shown rows when the type changed, so a network error does not
					// leave the old type's items visible.
					mListDataCommodityInfo.clear();
				}
				if (result == null) {
					MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
					mAdapterInfo.notifyDataSetChanged();
				} else {
					if (isRefresh) {
						dealWithCommodityInfoRefresh(goodsTypeBean, result);
					} else {
						dealWithCommodityInfo(goodsTypeBean, result);
					}
				}
			}
		}).execute();
	}

	/**
	 * 商品信息列表加载成功
	 * @param goodsTypeBean 
	 */
	private synchronized void dealWithCommodityInfo(SpecificShopCommodityTypeBean goodsTypeBean, String result) {
		try {
			JSONObject json = new JSONObject(result);
			int returnCode = json.getInt("returnCode");
			if (returnCode == 0) {
				// 请求成功
				JSONArray aList = json.getJSONArray("list");
				// Appends the new page to the cached list for this type, then the shown list is
				// replaced by the whole cache.
				List<SpecificShopCommodityInfoBean> listData = mHaspMapCommodityInfo.get(goodsTypeBean.myGoodsTypeId);
				for (int i = 0; i < aList.length(); i++) {
					SpecificShopCommodityInfoBean cmdInfoBean = mGson.fromJson(aList.get(i).toString(),
							SpecificShopCommodityInfoBean.class);
					// 每个在已选中的商品数量里面查一一下
					checkCmdInfo(cmdInfoBean);
					listData.add(cmdInfoBean);
				}

				// The shown list is rebuilt from the cache rather than appended to, so it always
				// equals the cached items.
				if (!mListDataCommodityInfo.isEmpty()) {
					mListDataCommodityInfo.clear();
				}
				mListDataCommodityInfo.addAll(listData);
			}
			// Runs on any returnCode, so rows cleared in the callback disappear even when the
			// server refuses.
			mAdapterInfo.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载列表信息刷新
	 * @param goodsTypeBean
	 * @param result
	 */
	private void dealWithCommodityInfoRefresh(SpecificShopCommodityTypeBean goodsTypeBean, String result) {
		try {
			JSONObject json = new JSONObject(result);
			int returnCode = json.getInt("returnCode");
			if (returnCode == 0) {
				// 请求成功
				JSONArray aList = json.getJSONArray("list");
				List<SpecificShopCommodityInfoBean> listData = mHaspMapCommodityInfo.get(goodsTypeBean.myGoodsTypeId);
				// A refresh empties this type's cache first, so the reply replaces the items
				// instead of extending them.
				clearOldCmdInfo(listData, goodsTypeBean);
				for (int i = 0; i < aList.length(); i++) {
					SpecificShopCommodityInfoBean cmdInfoBean = mGson.fromJson(aList.get(i).toString(),
							SpecificShopCommodityInfoBean.class);
					// 每个在已选中的商品数量里面查一一下
					checkCmdInfo(cmdInfoBean);
					listData.add(cmdInfoBean);
				}

				if (!mListDataCommodityInfo.isEmpty()) {
					mListDataCommodityInfo.clear();
				}
				mListDataCommodityInfo.addAll(listData);
			}
			mAdapterInfo.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空某个类型的商品列表
	 * @param listData
	 * @param goodsTypeBean
	 */
	private void clearOldCmdInfo( List<SpecificShopCommodityInfoBean> listData, SpecificShopCommodityTypeBean goodsTypeBean) {
		// Only the list is cleared; the type argument does not affect the result.
		listData.clear();

	}

	private void checkCmdInfo(SpecificShopCommodityInfoBean cmdInfoBean) {
		// 遍历已选中的商品与当前查询到的商品 相同的话把已选中的数量赋值给当前查询的商品
		for (int i = 0; i < mListUserSelectedCommodity.size(); i++) {
			SpecificShopCommodityInfoBean userSelectedCmd = mListUserSelectedCommodity.get(i);
			// Match by equals; the first matching cart entry gives its count to the newly parsed
			// bean.
			if (userSelectedCmd.equals(cmdInfoBean)) {
				cmdInfoBean.userSelectedCount = userSelectedCmd.userSelectedCount;
				// The cart entry is swapped for the new bean, moving it to the end, so the row and
				// the cart share one object again.
				mListUserSelectedCommodity.remove(userSelectedCmd);
				mListUserSelectedCommodity.add(cmdInfoBean);

				// 如果修改了，需要重新更新一下价格
				updatePrice();
				// The loop stops after the swap, since it has just changed the list it walks.
				break;
			}
		}
	}

	/**
	 * 点击标题的返回
	 * @param view
	 */
	public void clickShopSpecialBack(View view) {
		onBack();
	}

	/**
	 * 点击已选中的商品
	 * @param view
	 */
	public void clickSpecificSelectedCmd(View view) {
		// Uses the count from the last updatePrice, so an empty cart shows a toast instead of the
		// popup.
		if (mCmdCount <= 0) {
			MyToast.showToast(mBaseContext, "未选择商品");
			return;
		}
		updateSelectedDlg(true);
	}

	/**
	 * 点击添加到购物车
	 * @param view
	 */
	public void clickShopGoPayment(View view) {
		// The button is passed in so it stays disabled until the cart request answers.
		doAddShopCart(view, false);
	}

	/**
	 * 添加到购物车
	 * @param view
	 */
	private void doAddShopCart(View view, boolean goBack) {
		// A null view comes from onBack, where no button needs disabling.
		if (view != null) {
			view.setEnabled(false);
		}
		String params = generateRequestParams();
		new TaskHttpPost(this, params, null, mProgressView, new PostCallBack() {

			@Override
			public void onSuccess(String result) {
				// When leaving, the page closes on any reply, including a network failure.
				if (goBack) {
					// 返回时加入购物车后直接关闭页面
					finish();
				} else {
					// The button is enabled again before the result is checked, so a failure can
					// be retried.
					if (view != null) {
						view.setEnabled(true);
					}
					if (result == null) {
						MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
					} else {
						dealWithGoPaymentResult(result);
					}
				}
			}
		}).execute();
	}

	/**
	 * 加入购物车响应
	 * @param result
	 * @jsone {
	 * "returnCode": 0,
	 * "message": "success"
	 * }
	 */
	private void dealWithGoPaymentResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int returnCode = json.getInt("returnCode");
			if (returnCode == 0) {
				// Only returnCode 0 opens the pay screen; other codes do nothing.
				Intent intent = new Intent(this, ShopActivitySpecificShopPay.class);
				intent.putExtra(SPECIFIC_KEY_SHOPINFO, mShopInfo);
				intent.putExtra(SPECIFIC_KEY_SELECTED_COMMODITYINFO, (Serializable) mListUserSelectedCommodity);
				// The pay screen gets the cart list itself through the intent, and its result
				// returns to onActivityResult.
				startActivityForResult(intent, RESULT_PAY_FOR_BILL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the pay screen empties the cart and reloads.
		if (requestCode == RESULT_PAY_FOR_BILL && resultCode == RESULT_OK) {
			// 支付成功返回
			clear();
			// Reloads the selected type from position 0 so the rows show fresh data with zeroed
			// counts.
			queryCommodityInfo(mAdapterType.getSelectedCmdType(), true);
		}
	}

	/**
	 * 生成加入购物车的请求参数
	 * @return
	 */
	private String generateRequestParams( ) {
		// 请求json
		// interface：“add_2_shopping_cart”
		// supplierId：n
		// goodsItems：
		// {
		// 	goodsId：x
		// 	count：y
		// }
		JSONObject paramsjson = new JSONObject();
		try {
			// On JSONException the object built so far is still returned.
			paramsjson.put("interface", "add_2_shopping_cart");
			paramsjson.put("supplierId", mShopInfo.supplierId);
			// goodsItems is a JSON array of one goodsId/count object per cart entry, in cart
			// order.
			paramsjson.put("goodsItems", getSelectedCommoditysStr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsjson.toString();
	}

	private JSONArray getSelectedCommoditysStr( ) throws JSONException {
		// An empty cart gives an empty array.
		JSONArray aGoodsItems = new JSONArray();
		for (int i = 0; i < mListUserSelectedCommodity.size(); i++) {
			SpecificShopCommodityInfoBean bean = mListUserSelectedCommodity.get(i);
			JSONObject goodsItem = new JSONObject();
			goodsItem.put("goodsId", bean.goodsId);
			goodsItem.put("count", bean.userSelectedCount);
			aGoodsItems.put(goodsItem);
		}
		return aGoodsItems;
	}

	/**
	 * 加载fragment显示商品详情
	 * 
	 * @param load true 加载 false 移除
	 */
	public void loadDetailFragment(boolean load, int position) {
		// Each open builds a new fragment and replaces the one in the container; closing removes
		// it and clears the reference.
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		if (load) {
			mflCommodityDetail.setVisibility(View.VISIBLE);
			// The chosen row's bean goes in the arguments, and updatePrice later calls
			// updateFragmentCount on this reference.
			mFragmentDetail = new FrameShopCommodityDetail();
			Bundle args = new Bundle();
			args.putSerializable(ShopActivitySpecificShop.SPECIFIC_KEY_COMMODITYINFO,
					mListDataCommodityInfo.get(position)); // 传递当前打开的商品的详情
			mFragmentDetail.setArguments(args);
			// State-loss commit lets the transaction run even after the activity state has been
			// saved.
			trans.replace(R.id.fl_shop_cmd_detail, mFragmentDetail).commitAllowingStateLoss();
		} else {
			// The container is hidden even when no fragment is attached.
			mflCommodityDetail.setVisibility(View.GONE);
			if (mFragmentDetail != null) {
				trans.remove(mFragmentDetail).commitAllowingStateLoss();
				mFragmentDetail = null;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open detail and consumes the key; the page stays.
			if (mflCommodityDetail.isShown() && mFragmentDetail != null) {
				// 详情界面在显示过程中，先关闭详情界面
				loadDetailFragment(false, 0);
				return true;
			} else {
				// Otherwise back goes through onBack, which may post the cart before finishing.
				onBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBack() {
		// 如果当前有选择商品，退出时自动添加到购物车
		if (mListUserSelectedCommodity != null && mListUserSelectedCommodity.size() > 0) {
			// A non-empty cart is posted before closing; finish happens in the request callback.
			doAddShopCart(null, true);
		} else {
			finish();
		}
	}
}
