/*
 * Lists balance transactions grouped by month in a sticky-header list, loading MAX_COUNT rows per
 * request from offset mStartPos. Each row goes into mMapData under its "yyyy-MM" key, and the
 * LinkedHashMap keeps months in the order they first appear. The first row of each new month also
 * fetches that month's total into mMapMonthPrice. Both maps are handed by reference to
 * SectionAdapter, so every change to them is followed by notifyDataSetChanged. A scroll listener
 * asks for the next page when the list comes to rest with its last row visible.
 */
package sjz.cn.bill.placeorder.mywallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mywallet.adapter.SectionAdapter;
import sjz.cn.bill.placeorder.mywallet.http.WalletHttpLoader;
import sjz.cn.bill.placeorder.mywallet.model.DealDetailBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.ui.StickyHeaderListView;

/**
 * 我的余额--交易明细
 */

public class ActivityMyBalanceDealDetail extends BaseActivity {
    /**
     * Page size passed to each detail request; mStartPos advances by the number of rows the server
     * actually returns.
     */
    private static final int MAX_COUNT = 30;


    RelativeLayout mrlNoDealDetail;
    RelativeLayout mrlHasDealDetail;
    TextView mtvSumPrice;
    StickyHeaderListView mListView;
    /*datas*/
    int mBalance = 0;
    /**
     * Month key to that month's total, filled in by separate requests, so a section can be drawn
     * before its total arrives.
     */
    Map<String, Integer> mMapMonthPrice;
    LinkedHashMap<String, List<DealDetailBean>> mMapData;
    SectionAdapter mAdapter;
    WalletHttpLoader mHttpLoader;
    /**
     * Formats parsed dates back into the same "yyyy-MM" form, so every row of one month gets the
     * same key.
     */
    SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM");
    /**
     * Offset for the next page. It grows by every row a page returns, whether added or skipped.
     * For example, if 30 rows come back and 2 are skipped, it still advances by 30.
     */
    int mStartPos = 0;
    View mFooterViewLoading, mFooterViewNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance_deal_detail);
        mHttpLoader = new WalletHttpLoader(this, null);

        mrlNoDealDetail = (RelativeLayout) findViewById(R.id.rl_no_deal_detail);
        mrlHasDealDetail = (RelativeLayout) findViewById(R.id.rl_has_deal_detail);
        mtvSumPrice = (TextView) findViewById(R.id.tv_sum_price);
        mListView = (StickyHeaderListView) findViewById(R.id.lv_stickyheader);
        loadingFooter();
        noMoreDataFooter();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public synchronized void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // ListView是否拉到最底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        query_balance_detail();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
        // Runs after the listener is set; the first page is requested inside initData once the
        // adapter holds the shared maps.
        initData();
    }


    private void initData() {
        mBalance = getIntent().getIntExtra("balance", 0);
        mtvSumPrice.setText("总金额(元)：" + Utils.formatMoney(mBalance));

        mMapMonthPrice = new HashMap<>();
        mMapData = new LinkedHashMap<>();
        // The adapter reads these live maps rather than copies, so the callbacks below only change
        // the maps and then notify.
        mAdapter = new SectionAdapter(this, mMapData, mMapMonthPrice);
        mListView.setAdapter(mAdapter);
        query_balance_detail();
    }

    // 异步加载数据
    private synchronized void query_balance_detail() {
        mHttpLoader.queryBalanceDetail(1, mStartPos, MAX_COUNT, new BaseHttpLoader.CallBack2<BaseListResponse<DealDetailBean>>() {
            @Override
            public void onSuccess(BaseListResponse<DealDetailBean> response) {
                int count = 0;
                for (int i = 0; i < response.list.size(); i++) {
                    DealDetailBean d = response.list.get(i);
                    // Entries with no creationTime, or one shorter than the seven characters of
                    // "yyyy-MM", are skipped but still counted in mStartPos.
                    if (!TextUtils.isEmpty(d.creationTime) && d.creationTime.length() >= 7) {
                        Date mDate;
                        try {
                            // A parse failure skips the row, but the row is still counted when
                            // mStartPos advances.
                            mDate = Utils.getStrToDate(d.creationTime, "yyyy-MM");
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        String mStrMonth = mSdf.format(mDate);

                        List<DealDetailBean> mList = mMapData.get(mStrMonth);
                        if (mList == null) {
                            mList = new ArrayList<>();
                            mMapData.put(mStrMonth, mList);
                            // Runs only when a month key is first created, so each month's total
                            // is requested once even if its rows span several pages.
                            query_payment_total_amount(mStrMonth, d.creationTime);

                        }
                        // Relies on DealDetailBean equality, so a row already seen in an earlier
                        // page is not added twice.
                        if (mList.contains(d)) {
                            continue;
                        }
                        mList.add(d);
                        count++;
                    }
                }
                // 设置当前位置
                mStartPos += response.list.size();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseListResponse<DealDetailBean> response) {
            }

            @Override
            public void onFinished() {
                // The detail layout is shown only when at least one month bucket exists.
                if (mMapData.size() > 0) {
                    mrlHasDealDetail.setVisibility(View.VISIBLE);
                } else {
                    mrlHasDealDetail.setVisibility(View.GONE);
                }
            }
        });
    }

    // 查询交易总额
    private void query_payment_total_amount(final String key, String dateStr) {
        // The start and end dates come from the same creationTime, so the requested range covers
        // the month of that row.
        String startDate = Utils.getMonthFirstDay(dateStr);
        String endDate = Utils.getNextMonthFirstDay(dateStr);
        mHttpLoader.queryPaymentTotalAmount(startDate, endDate,
                new BaseHttpLoader.CallBack2<BaseListResponse<String>>() {
                    @Override
                    public void onSuccess(BaseListResponse<String> response) {
                        int money = response.totalAmount;
                        // Stored under the key captured when the request was made; the month's
                        // section header picks it up on the next redraw.
                        mMapMonthPrice.put(key, money);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(BaseListResponse<String> response) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    private void loadingFooter() {
        mFooterViewLoading = LayoutInflater.from(this).inflate(R.layout.shop_lv_footer_item, null);
    }

    private void noMoreDataFooter() {
        mFooterViewNoData = LayoutInflater.from(this).inflate(R.layout.footer_no_data, null);
        // Disabled and given an empty click listener, so taps on this footer do nothing.
        mFooterViewNoData.setEnabled(false);
        mFooterViewNoData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public void click_back(View view) {
        finish();
    }
}
