/*
 * Builds the shop home screen: a pull-to-refresh list whose header holds a paged grid of shop
 * categories with a sliding indicator, and whose rows are recommended shops fetched in pages
 * around the current location. getFrameContent inflates the layout, initView puts the header and
 * footer into the list, initListener attaches the search, refresh, scroll and click handlers, and
 * initData sets the adapters and sends the first category and shop requests. Each category
 * response rebuilds the pager pages and indicator through initVpData. Each shop response replaces
 * or extends mListDataRecommendShops. The mIsLoading flag, set through setIsLoading and cleared by
 * onComplete, stops a refresh or scroll load from starting while a shop request is pending.
 */
package sjz.cn.bill.placeorder.shop.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseFragmentMain;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySearch;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityShopSpecificType;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShop;
import sjz.cn.bill.placeorder.shop.adapter.AdapterGlShopType;
import sjz.cn.bill.placeorder.shop.adapter.AdapterListShopInfo;
import sjz.cn.bill.placeorder.shop.adapter.AdapterVpShowType;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;
import sjz.cn.bill.placeorder.shop.model.ShopTypeResult;

public class FrameShopMain extends BaseFragmentMain {
    View mrlShopMainSearch;
    ViewPager mvpShopMainType;
    RelativeLayout mrlShopGoodstypeOval;
    LinearLayout mllShopGoodstypeOval;
    ImageView mivShopGoodstypeOval;
    /**
     * Pixel gap between the left edges of the first two indicator dots, measured after layout in
     * initBottomOvalIndicator; while it is 0 the moving marker stays at the left edge.
     */
    int pointDistance = 0;
    View mProgressView;

    /**
     * Maximum number of category cells on one pager page; for example, 23 categories give 3 pages
     * holding 10, 10 and 3.
     */
    final int ITEM_COUNT_GOODSTYPE = 10;
    List<ShopTypeResult.ShopType> mListGoodstypeData;
    /**
     * These three lists are parallel: index i in each refers to the same pager page, and
     * setGridViewListener depends on that to map a grid tap back to its adapter's data.
     */
    List<View> mListVpData = new ArrayList<View>();
    List<GridView> mListGridView = new ArrayList<GridView>();
    List<AdapterGlShopType> mListAdapterGl = new ArrayList<AdapterGlShopType>();
    AdapterVpShowType mAdapterVp;

    View mHeaderView;
    View mFooterView;
    View mrlShopRemmendShop;
    ListView mlvMainShop;
    AdapterListShopInfo mAdapterLvShop;
    View mrlShopShoppingCart;
    List<ShopInfo> mListDataRecommendShops = new ArrayList<>();

    SwipeRefreshLayout msrlMainShop;
    private final int QUERY_TYPE_REFRESH = 1;
    private final int QUERY_TYPE_LOADING = 2;
    /**
     * Page size, sent as maxCount in every query_shops request.
     */
    private final int QUERY_MAX_COUNT = 20;

    Gson mGson = new Gson();
    /**
     * Server-reported total of shops; it changes only when a response carries totalCount.
     */
    private int mTotalCount = 0;

    @Override
    public View getFrameContent(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.shop_frame_main, null);
        // The order matters: the listeners and the adapters in initData need the views that
        // initView looks up.
        initView(v);
        initListener(v);
        initData();
        return v;
    }

    private void initView(View v) {
        mrlShopMainSearch = v.findViewById(R.id.rl_shop_main_search);
        msrlMainShop = (SwipeRefreshLayout) v.findViewById(R.id.srl_shop_main);
        msrlMainShop.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_light),
                ContextCompat.getColor(mContext, R.color.app_main_color));
        mlvMainShop = (ListView) v.findViewById(R.id.lv_shop_main);
        mrlShopShoppingCart = v.findViewById(R.id.rl_shop_shopping_cart);
        mProgressView = v.findViewById(R.id.progress_public_layout);

        // Header and footer are separate layouts added to the list so they scroll with the shop
        // rows; they are added here, before initData sets the list adapter.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.shop_main_header_lv_item, null);
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.shop_lv_footer_item, null);
        mvpShopMainType = (ViewPager) mHeaderView.findViewById(R.id.vp_shop_goods_type);
        mrlShopGoodstypeOval = (RelativeLayout) mHeaderView.findViewById(R.id.rl_main_oval);
        mllShopGoodstypeOval = (LinearLayout) mHeaderView.findViewById(R.id.ll_main_oval);
        mivShopGoodstypeOval = (ImageView) mHeaderView.findViewById(R.id.iv_main_oval);
        mrlShopRemmendShop = mHeaderView.findViewById(R.id.rl_shop_recommend_shop);
        mHeaderView.setOnClickListener(this);
        mFooterView.setOnClickListener(this);
        mlvMainShop.addHeaderView(mHeaderView);
        mlvMainShop.addFooterView(mFooterView);
    }

    private void initData() {
        mAdapterVp = new AdapterVpShowType(getActivity(), mListVpData);
        mvpShopMainType.setAdapter(mAdapterVp);

        mAdapterLvShop = new AdapterListShopInfo(mContext, mListDataRecommendShops);
        mlvMainShop.setAdapter(mAdapterLvShop);

        // The category request shows mProgressView. The shop request uses the load-more type, so
        // startPos is the current list size, which is 0 here, and setIsLoading(true) shows the
        // footer and blocks scroll-triggered loads until the reply arrives.
        querySupplierBusinessType(mProgressView);
        setIsLoading(true);
        queryShops(QUERY_TYPE_LOADING);
    }

    private void initListener(View v) {
        mrlShopMainSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ShopActivitySearch.class);
                startActivity(i);
            }
        });

        msrlMainShop.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When a request is already in flight, the spinner is stopped at once instead of
                // starting a second one. Otherwise both categories and shops are reloaded, with a
                // null progress view so that only the swipe spinner shows.
                if (mIsLoading) {
                    msrlMainShop.setRefreshing(false);
                } else {
                    mIsLoading = true;
                    querySupplierBusinessType(null);
                    queryShops(QUERY_TYPE_REFRESH);
                }
            }
        });

        mlvMainShop.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more trigger. List positions include the header row, so with the header at
                // 0 and 20 shops at positions 1 to 20, the test lastItem >= 19 passes once
                // position 19 is visible and scrolling has stopped.
                int lastItem = mlvMainShop.getLastVisiblePosition();
                if (!mIsLoading && scrollState == SCROLL_STATE_IDLE && lastItem >= mListDataRecommendShops.size() - 1) {
                    setIsLoading(true);
                    queryShops(QUERY_TYPE_LOADING);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mlvMainShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count turns a list position into an index in
                // mListDataRecommendShops. Taps on the header give -1 and taps on the footer give
                // the list size, so the range check ignores both.
                int p = position - mlvMainShop.getHeaderViewsCount();
                Log.i("headerCount", "onItemClick: "+mlvMainShop.getHeaderViewsCount());
                if (p >= 0 && p < mListDataRecommendShops.size()) {
                    ShopInfo shop = mListDataRecommendShops.get(p);
                    Intent i = new Intent(mContext, ShopActivitySpecificShop.class);
                    // The shop object travels under this key, and the opened activity reads it
                    // with the same key.
                    i.putExtra("key_specific_shopinfo", shop);
                    startActivity(i);
                }
            }
        });
    }


    private void setGridViewListener() {
        for (int i = 0; i < mListGridView.size(); i++) {
            // finalI captures the page index so each grid reads from its own adapter; position
            // counts within that page, so position 2 on page 1 is overall category 12.
            final int finalI = i;
            mListGridView.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShopTypeResult.ShopType type = mListAdapterGl.get(finalI).getGridItemData().get(position);
                    Intent i = new Intent(getActivity(), ShopActivityShopSpecificType.class);
                    i.putExtra("type_shop_type", type);
                    startActivity(i);
                }
            });
        }

    }

    private void initVpData() {
        // This runs on every category response, both at first load and on refresh, so old pages,
        // grids and adapters are dropped before rebuilding. Generation comes first because the
        // indicator counts pages and the grid listeners index the grid list.
        mvpShopMainType.removeAllViews();
        mListVpData.clear();
        mListGridView.clear();
        mListAdapterGl.clear();

        generateVpData();
        initBottomOvalIndicator();
        setVpListener();
        setGridViewListener();
    }

    private void generateVpData() {
        // Holds one category sublist per page; each sublist is created empty along with its page
        // and filled by the second loop.
        List<List<ShopTypeResult.ShopType>> listVideosVp = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // one pager page per ITEM_COUNT_GOODSTYPE shop types
        int vpCount = (mListGoodstypeData.size() + ITEM_COUNT_GOODSTYPE - 1) / ITEM_COUNT_GOODSTYPE;
        for (int i = 0; i < vpCount; i++) {
            List<ShopTypeResult.ShopType> listSub = new ArrayList<>();
            listVideosVp.add(listSub);

            View v = inflater.inflate(R.layout.shop_vp_shoptype_item, null);
            GridView gridView = (GridView) v.findViewById(R.id.gl_shop_goodstype);

            mListGridView.add(gridView);
            mListAdapterGl.add(new AdapterGlShopType(mContext, listSub));
            mListVpData.add(v);
        }

        // Category i goes to page i / 10; for example, category 14 lands on page 1. With no
        // categories vpCount is 0, no pages are made, and the indicator is hidden.
        for (int i = 0; i < mListGoodstypeData.size(); i++) {
            listVideosVp.get(i / ITEM_COUNT_GOODSTYPE).add(mListGoodstypeData.get(i));
        }

        for (int i = 0; i < vpCount; i++) {
            mListGridView.get(i).setAdapter(mListAdapterGl.get(i));
            mListAdapterGl.get(i).notifyDataSetChanged();
        }
        // The pager adapter is notified only after mListVpData holds the new pages, so the pager
        // sees the new page count.
        mAdapterVp.notifyDataSetChanged();
    }

    private void setVpListener() {
        mvpShopMainType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With a single page no dots exist and pointDistance is never measured, so updates
                // are skipped.
                if (mListVpData.size() >= 2) {
                    changeBottomOvalIndicator(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void changeBottomOvalIndicator(int position, float positionOffset) {
        // The marker tracks the swipe continuously. With dots 40 px apart, halfway from page 1 to
        // page 2 gives (1 + 0.5) * 40 = 60 px of left margin.
        int leftMargin = (int) ((position + positionOffset) * pointDistance);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mivShopGoodstypeOval.getLayoutParams();
        params.leftMargin = leftMargin;
        mivShopGoodstypeOval.setLayoutParams(params);
    }

    private void initBottomOvalIndicator() {
        mllShopGoodstypeOval.removeAllViews();
        for (int i = 0; i < mListVpData.size(); i++) {
            // With fewer than two pages no dots are added, and the else branch below hides the indicator.
            if (mListVpData.size() < 2) {
                continue;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Raw pixel gap between neighbouring dots; the first dot has no margin.
                params.leftMargin = 16;
            }

            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.drawable.image_line_gray);
            mllShopGoodstypeOval.addView(iv, params);
        }

        if (mListVpData.size() >= 2) {
            mrlShopGoodstypeOval.setVisibility(View.VISIBLE);
            // getLeft values are 0 until layout, so the distance is read in a one-shot layout
            // callback that removes itself on first use. Child 1 is present there because this
            // branch needs at least two pages.
            mivShopGoodstypeOval.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mivShopGoodstypeOval.getViewTreeObserver().isAlive()) {
                        mivShopGoodstypeOval.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    pointDistance = mllShopGoodstypeOval.getChildAt(1).getLeft()
                            - mllShopGoodstypeOval.getChildAt(0).getLeft();
                }
            });
        } else {
            mrlShopGoodstypeOval.setVisibility(View.GONE);
        }
    }

    private boolean mIsLoading = false;

    private boolean isHasMoreData() {
        return mListDataRecommendShops.size() < mTotalCount || mListDataRecommendShops.size() == 0;
    }

    private void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
        if (isLoading) {
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            // The flag clears at once, but the footer stays visible for another 500 ms before it
            // is hidden.
            mFooterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFooterView.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    private void onComplete() {
        // Every shop response calls this, including network failures, and so does the no-location
        // path, so the spinner and the loading flag are reset in all of them.
        msrlMainShop.setRefreshing(false);
        setIsLoading(false);
    }

    private void querySupplierBusinessType(View progressView) {
        String postData = String.format("{\"interface\": \"query_supplier_business_type\"}");
        new TaskHttpPost(mContext, postData, null, progressView, new PostCallBack() {
            @Override
            public void onSuccess(String returnStr) {
                // A null activity means the fragment was detached before the reply arrived, so the
                // result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (returnStr == null) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                    return;
                }

                dealWithSupplierBusinessType(returnStr);
            }
        }).execute();
    }

    private void dealWithSupplierBusinessType(String returnStr) {
        // Gson gives null for an empty body. Only returnCode 0 with a non-null list replaces the
        // categories and rebuilds the pager; every other case shows a toast and keeps the existing
        // pages.
        ShopTypeResult result = mGson.fromJson(returnStr, ShopTypeResult.class);
        if (result == null) {
            MyToast.showToast(mContext, "加载数据失败");
        } else if (result.returnCode == 0) {
            if (result.list != null) {
                mListGoodstypeData = result.list;
                initVpData();
            } else {
                MyToast.showToast(mContext, "暂无商品");
            }
        } else {
            MyToast.showToast(mContext, "获取数据失败");
        }
    }

    synchronized private void queryShops(final int queryType) {
        // Without a location fix the request is not sent. The loading state is finished at once,
        // so a later refresh or scroll can try again.
        if (GDLocationClient.mCurrentAmapLocation == null) {
            onComplete();
            MyToast.showToast(mContext, "定位中...");
            return;
        }

        // A refresh asks from 0. A load-more continues after the shops already held; for example,
        // 40 held gives startPos 40, asking for the next 20.
        final int startPos = queryType == QUERY_TYPE_REFRESH ? 0 : mListDataRecommendShops.size();
        String currentLocation = GDLocationClient.getGdCurrentLocation();

        // The request JSON is built by string formatting, with the location string placed between
        // quotes as it is.
        String postData = String.format("{\n" +
                "\t\"interface\": \"query_shops\",\n" +
                "\t\"currentLocation\": \"%s\",\n" +
                "\t\"startPos\": %d,\n" +
                "\t\"maxCount\": %d\n" +
                "}", currentLocation, startPos, QUERY_MAX_COUNT);

        new TaskHttpPost(mContext, postData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String returnStr) {
                // onComplete runs before the context check, so the loading state resets even when
                // the response is discarded.
                onComplete();
                if (mContext == null) {
                    return;
                }
                if (returnStr == null) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                    return;
                }

                dealWithRecommendShops(queryType, returnStr);
            }
        }).execute();

    }

    synchronized private void dealWithRecommendShops(int queryType, String returnStr) {
        try {
            JSONObject obj = new JSONObject(returnStr);
            if (obj.getInt("returnCode") == 0) {
                JSONArray jsonArray = obj.getJSONArray("list");

                if (obj.has("totalCount")) {
                    mTotalCount = obj.getInt("totalCount");
                }

                // On refresh the old shops are cleared only if the new page is non-empty, so an
                // empty refresh keeps the previous list. A load-more always appends.
                if (queryType == QUERY_TYPE_REFRESH ) {
                    if (jsonArray.length() > 0) {
                        mListDataRecommendShops.clear();
                    }
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    ShopInfo shop = mGson.fromJson(jsonArray.get(i).toString(), ShopInfo.class);
                    mListDataRecommendShops.add(shop);
                }

                // The recommended-shops heading in the header is shown once any shop is held;
                // nothing here hides it again.
                if (mListDataRecommendShops.size() > 0 && !mrlShopRemmendShop.isShown()) {
                    mrlShopRemmendShop.setVisibility(View.VISIBLE);
                }

                mAdapterLvShop.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean keyBoardBack() {
        return false;
    }
}
