/*
 * Lists shops from the server, either by keyword search or by business type as chosen by the
 * fragment arguments, with three sort orders and page-by-page loading as the list is scrolled.
 * keywordSearch builds a request with generateParams from the current sort, the list size as start
 * offset and the current location. Its callback hands the response to dealWithSearchShops, which
 * appends parsed ShopInfo objects to mListShopInfo, the list backing the adapter. Changing the
 * sort clears that list and bumps mSearchSeq so responses for the old sort are dropped, while
 * mIsLoading and the footer view mark a request in flight. Tapping a shop row opens
 * ShopActivitySpecificShop with that ShopInfo.
 */
package sjz.cn.bill.placeorder.shop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShop;
import sjz.cn.bill.placeorder.shop.adapter.AdapterListShopInfo;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;
import sjz.cn.bill.placeorder.shop.util.PopWinChooseSort;

public class FrameSearchList extends Fragment implements View.OnClickListener {

	/**
	 * The type key selects an OperationType. The keyword is used only in search mode, and the
	 * business type id only in shop-type mode.
	 */
	public static final String SHOP_KEY_TYPE = "face_key_type";
	public static final String SHOP_KEY_SEARCH_KEYWORD = "shop_key_search_keyword";
	public static final String SHOP_KEY_BUSINESSTYPEID = "shop_key_businesstypeid";
	
	/**
	 * These values are sent to the server unchanged as sortBy.
	 */
	public static final int SORT_BY_COMPREHENSIVE = 1;
	public static final int SORT_BY_DISTANCE = 2;
	public static final int SORT_BY_SALES = 3;
	
	View mRootView;
	ListView mlvShopList;
	Context mContext;
	View mllShopSortComprehensive;
	TextView mtvShopSortComprehensive;
	ImageView mivShopSortComprehensive;
	TextView mtvShopSortDistance;
	TextView mtvShopSortSales;
	AdapterListShopInfo mAdapterShop;
	List<ShopInfo> mListShopInfo = new ArrayList<ShopInfo>();
	PopWinChooseSort mPopWinChooseSort;
	View mFooterView;
	
	Gson mGson = new Gson();

	/**
	 * Page size sent as maxCount with every request.
	 */
	private final int MAX_COUNT = 20;
	/**
	 * Starts at SORT_BY_COMPREHENSIVE for the first load. keywordSearch compares against it to
	 * tell a sort change from a repeat request or a next page.
	 */
	int mCurSortType = 1;
	private String mKeyWords;
	private int mBusinessTypeId = 0;
	
	public Bundle mBundle;
	/**
	 * Stays in shop-type mode when no arguments are given.
	 */
	public int mOperateSearchOrShopType = OperationType.OPERATE_TYPE_SHOPTYPE;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.shop_fragment_search, null);
		mFooterView = inflater.inflate(R.layout.shop_lv_footer_item, null);
		mFooterView.setOnClickListener(this);
		// Arguments are read before initData because initData sends the first request, which needs
		// the mode and keyword.
		if(getArguments() != null){
			mBundle = getArguments();
			mKeyWords = mBundle.getString(SHOP_KEY_SEARCH_KEYWORD);
			mOperateSearchOrShopType = mBundle.getInt(SHOP_KEY_TYPE, OperationType.OPERATE_TYPE_SHOPTYPE);
			mBusinessTypeId = mBundle.getInt(SHOP_KEY_BUSINESSTYPEID, 0);
		}

		initView(mRootView);
		initData();
		return mRootView;
	}

	private void initView(View view) {
		mllShopSortComprehensive = view.findViewById(R.id.ll_shop_sort_comprehensive);
		mllShopSortComprehensive.setOnClickListener(this);
		mtvShopSortComprehensive = (TextView) view.findViewById(R.id.tv_shop_sort_comprehensive);
		mivShopSortComprehensive = (ImageView) view.findViewById(R.id.iv_shop_sort_comprehensive);
		mtvShopSortDistance = (TextView) view.findViewById(R.id.tv_shop_sort_distance);
		mtvShopSortDistance.setOnClickListener(this);
		mtvShopSortSales = (TextView) view.findViewById(R.id.tv_shop_sort_sales);
		mtvShopSortSales.setOnClickListener(this);
		mlvShopList = (ListView) view.findViewById(R.id.lv_shop_search_list);
	}

	private void initData() {
		mAdapterShop = new AdapterListShopInfo(mContext, mListShopInfo);
		// The footer is added before setAdapter, an order older ListView versions require.
		mlvShopList.addFooterView(mFooterView);
		mlvShopList.setAdapter(mAdapterShop);
		mlvShopList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads when scrolling stops, no request is pending and the last
				// visible position reaches the last shop. For 20 shops, position 19 triggers it,
				// and an empty list triggers on any idle. Passing true as isShowProgress with the
				// same sort gets past the repeat guard in keywordSearch, so the request starts at
				// the current list size.
				int lastVisiblePosition = mlvShopList.getLastVisiblePosition();
				if(!mIsLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisiblePosition >= mListShopInfo.size() - 1){
					setIsLoading(true);
					keywordSearch(mCurSortType, true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		
		mlvShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are subtracted. The footer's position equals the list size, so the
				// range check excludes it.
				int realPosition = position - mlvShopList.getHeaderViewsCount();
				if(realPosition >= 0 && realPosition < mListShopInfo.size()){
					ShopInfo shop = mListShopInfo.get(realPosition);
					Intent intent = new Intent(mContext, ShopActivitySpecificShop.class);
					intent.putExtra("key_specific_shopinfo", shop);
					startActivity(intent);
				}
			}
		});
		
		keywordSearch(mCurSortType, true);
	}

	/**
	 * mIsLoading blocks overlapping page loads. mSearchSeq counts sort changes so callbacks can
	 * tell whether they are current.
	 */
	private boolean mIsLoading = false;
	private int mSearchSeq = 0;
	/**
	 * The flag changes immediately, but hiding the footer waits 500 ms while showing it is
	 * instant.
	 */
	private void setIsLoading(boolean isLoading) {
		this.mIsLoading = isLoading;
		if(isLoading)
			mFooterView.setVisibility(View.VISIBLE);
		else
		mFooterView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mFooterView.setVisibility(View.GONE);
			}
		}, 500);
	}


	private void onComplete() {
		setIsLoading(false);
	}

	@Override
	public void onClick(View view) {
		// Distance and sales reset every sort label, highlight their own, then search with
		// isShowProgress false. Tapping the sort already in use therefore sends no request.
		switch (view.getId()) {
		case R.id.ll_shop_sort_comprehensive:
			clickSortComprehensive(view);
			break;
		case R.id.tv_shop_sort_distance:
			setSelectedView();
			mtvShopSortDistance.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
			
			keywordSearch(SORT_BY_DISTANCE, false);
			break;
		case R.id.tv_shop_sort_sales:
			setSelectedView();
			mtvShopSortSales.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
			
			keywordSearch(SORT_BY_SALES, false);
			break;
		}
	}
	
	public void clickSortComprehensive(View view){
		// The sort popup is created once and reused. Its callback highlights the comprehensive
		// label and switches to that sort.
		if(mPopWinChooseSort == null){
			mPopWinChooseSort = new PopWinChooseSort(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT, false, new PopWinChooseSort.PopCallback() {
						
						@Override
						public void onCallback() {
							setSelectedView();
							mtvShopSortComprehensive.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
							mivShopSortComprehensive.setImageResource(R.drawable.arrow_down_red);
							
							keywordSearch(SORT_BY_COMPREHENSIVE, false);
						}
					});
		}
		mPopWinChooseSort.showAsDropDown(view);
	}
	
	/**
	 * Resets all three sort labels and the arrow to the unselected look. Callers then highlight
	 * one.
	 */
	private void setSelectedView(){
		mtvShopSortComprehensive.setTextColor(ContextCompat.getColor(mContext, R.color.middle_gray));
		mivShopSortComprehensive.setImageResource(R.drawable.arrow_down);
		mtvShopSortDistance.setTextColor(ContextCompat.getColor(mContext, R.color.middle_gray));
		mtvShopSortSales.setTextColor(ContextCompat.getColor(mContext, R.color.middle_gray));
	}

	/**
	 * Each early return calls onComplete so the loading flag set by the scroll listener is
	 * cleared. The guards cover: no location fix yet (a toast is shown), search mode without a
	 * keyword, and a repeat of the current sort without paging.
	 */
	private synchronized void keywordSearch(int sortType, boolean isShowProgress){
		if(GDLocationClient.mCurrentAmapLocation == null){
			onComplete();
			MyToast.showToast(mContext, "定位中...");
			return;
		}
		if(mOperateSearchOrShopType == OperationType.OPERATE_TYPE_SEARCH && mKeyWords == null){
			onComplete();
			return;
		}
		if(mCurSortType == sortType && !isShowProgress) {
			onComplete();
			return;
		}
		// A sort change, for example from 1 to 2, raises the sequence from 0 to 1, empties the
		// list so the next offset is 0, and shows the footer.
		if(sortType != mCurSortType) {
			mSearchSeq++;
			mListShopInfo.clear();
			mAdapterShop.notifyDataSetChanged();
			setIsLoading(true);
		}
		
		mCurSortType = sortType;
		// The callback compares this captured value with mSearchSeq to detect a later sort change.
		final int searchSeq = mSearchSeq;
		String httpParams = generateParams();
		new TaskHttpPost(mContext, httpParams, null, 
				null, new PostCallBack() {
					@Override
					public void onSuccess(String responseString) {
						// A response for an earlier sort is ignored; the newer request resets loading.
						if(searchSeq != mSearchSeq){
							return;
						}
						// Loading is cleared before the null checks, so a failed request still
						// lets paging try again.
						onComplete();
						if(mContext == null){
							return;
						}
						// A null response is treated as a network failure and leaves the list
						// unchanged.
						if(responseString == null){
							MyToast.showToast(mContext, mContext.getString(R.string.network_error));
							return;
						}
						dealWithSearchShops(responseString);
					}
				}).execute();
	}
	
	/**
	 * The offset is the current list size, so with 20 shops loaded the next page asks for startPos
	 * 20 and up to 20 more. mCurSortType is read after keywordSearch has updated it. The interface
	 * name and its extra field depend on the mode.
	 */
	private String generateParams() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("sortBy", mCurSortType);
			jObject.put("startPos", mListShopInfo.size());
			jObject.put("maxCount", MAX_COUNT);
			jObject.put("currentLocation", GDLocationClient.getGdCurrentLocation());
			//根据操作类型确定接口名称
			if(mOperateSearchOrShopType == OperationType.OPERATE_TYPE_SEARCH){
				jObject.put("interface", "search");
				jObject.put("keyName", mKeyWords);
			} else {
				jObject.put("interface", "query_shops");
				jObject.put("businessTypeId", mBusinessTypeId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	/**
	 * IntDef limits the mode ints for lint checks. Source retention means it leaves nothing at run
	 * time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({OperationType.OPERATE_TYPE_SHOPTYPE, OperationType.OPERATE_TYPE_SEARCH})
	public @interface OperationType {
		int OPERATE_TYPE_SHOPTYPE = 2;
		int OPERATE_TYPE_SEARCH = 1;
	}
	/**
	 * Only returnCode 0 appends results, and any other code is ignored without a message. Each
	 * array element is turned back into text and parsed into a ShopInfo with Gson. A JSONException
	 * is only printed, so shops added before it stay in the list.
	 */
	private synchronized void dealWithSearchShops(String responseString) {
		try {
			JSONObject jsObject = new JSONObject(responseString);
			int returnCode = jsObject.getInt("returnCode");
			if(returnCode == 0){
				JSONArray jsArray = jsObject.getJSONArray("list");
				for(int i=0; i<jsArray.length(); i++){
					ShopInfo shop = mGson.fromJson(jsArray.get(i).toString(), ShopInfo.class);
					mListShopInfo.add(shop);
				}
				mAdapterShop.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
