/*
 * Shows the paged usage records of one bought box, picked by the "labelId" intent extra, together
 * with a summary of buy time, use count and total profit. Pulling down reloads from offset 0, and
 * pulling up asks for the next MAX_COUNT records starting at mStartPos. Requests that come within
 * 2 seconds of the last response are dropped. Each JSON reply is checked for returnCode, the
 * summary is shown, and every list entry is turned by Gson into a BoxRecordDetail. The entries are
 * appended to mlistData, which the inner adapter reads directly, and notifyDataSetChanged then
 * redraws the list.
 */
package sjz.cn.bill.placeorder.mybox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;

public class ActivityBuyBoxRecordDetail extends BaseActivity
		implements PullToRefreshBase.OnRefreshListener2 {
	private TextView mtvBuyTime,mtvSumTimes,mtvSumEarnings;
	protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mlayoutManager;
	protected AdapterBoxDetailRecord myAdapter;

	private View mViewEmpty;
	private View mViewSumEarnings;
	/**
	 * Backing list shared with the adapter: cleared on a successful refresh, appended on every
	 * successful load.
	 */
	protected List<BoxRecordDetail> mlistData = new ArrayList<>();
	Gson mGson = new Gson();
	/**
	 * Label sent with every request; it is 0 when the intent carries no "labelId".
	 */
	int mLabelId;
	/**
	 * loadingType codes for query_box_detail_info: 0 replaces the list and 1 appends to it.
	 */
	private final int REFRESHING_BOX_LIST = 0;
	private final int LOADING_BOX_LIST = 1;
	/**
	 * Page size sent as maxCount.
	 */
	private final int MAX_COUNT = 10;
	/**
	 * Time of the last response; starting at 0 lets the first query pass the 2-second throttle.
	 */
	private long mLastRefreshTime = 0;
	/**
	 * Offset of the next page, equal to the number of records received since the last refresh;
	 * after pages of 10 and 10 it is 20.
	 */
	private int mStartPos = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail_buybox);
		initView();

		// The views must exist before the query, since the callback writes into them.
		mLabelId = getIntent().getIntExtra("labelId",0);
		query_box_detail_info(REFRESHING_BOX_LIST, mLabelId);
	}

	private void initView() {
		mViewEmpty = findViewById(R.id.rl_empty);

		mViewSumEarnings = findViewById(R.id.rl_sum_earnings);
		// The summary stays hidden until a query succeeds.
		mViewSumEarnings.setVisibility(View.GONE);

		mtvBuyTime = findViewById(R.id.tv_buy_time);
		mtvSumTimes = findViewById(R.id.tv_used_times);
		mtvSumEarnings = findViewById(R.id.tv_sum_earnings);

		mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_list_contianer);
		//设置上拉和下拉
		mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		//设置监听
		mPullRefreshRecyclerView.setOnRefreshListener(this);
		mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
		//竖向列表
		mlayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mlayoutManager);
		//Put数据
		myAdapter = new AdapterBoxDetailRecord();
		mRecyclerView.setAdapter(myAdapter);

		// The screen starts in the empty state; only a successful response switches it, and
		// nothing in this class switches it back.
		hideOrShowEmptyView(false);
	}

	public void click_back(View v) {
		finish();
	}

	/**
	 * true shows the summary and hides the empty view, false does the reverse; the true branch
	 * only calls setVisibility when the state actually changes.
	 */
	protected void hideOrShowEmptyView(boolean bSumView) {
		if (bSumView) {
			if (mViewEmpty.getVisibility() != View.GONE) {
				mViewEmpty.setVisibility(View.GONE);
			}
			if (mViewSumEarnings.getVisibility() != View.VISIBLE) {
				mViewSumEarnings.setVisibility(View.VISIBLE);
			}
		} else {
			mViewEmpty.setVisibility(View.VISIBLE);
			mViewSumEarnings.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载箱子历史记录信息,loadingType:0(刷新),1(加载更多)
	 */
	public void query_box_detail_info(final int loadingType,int labelId) {
		long curTime = System.currentTimeMillis();
		// Throttle: with the last response at 10000 ms, a pull at 11500 ms gives 1500, which is
		// not greater than 2000, so it is dropped. onRefreshComplete is still called so the pull
		// indicator closes.
		boolean bForceRefresh = curTime - mLastRefreshTime > 2000;
		if (!bForceRefresh) {
			if (mPullRefreshRecyclerView != null) {
				mPullRefreshRecyclerView.onRefreshComplete();
			}
			return;
		}

		// A refresh starts at 0 and a load-more continues from mStartPos; any other type also
		// falls back to 0.
		int startPos = 0;
		if (loadingType == REFRESHING_BOX_LIST) {
			startPos = 0;
		} else if (loadingType == LOADING_BOX_LIST) {
			startPos = mStartPos;
		}
		String postBody = String.format("{\n" +
				"	\"interface\": \"query_buy_box_detail\",\n" +

				"	\"labelId\": %d,\n" +
				"	\"startPos\": %d,\n" +
				"	\"maxCount\": %d\n" +
				"}", labelId,startPos, MAX_COUNT);

		TaskHttpPost post = new TaskHttpPost(this, postBody, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String response) {
				// The time is stamped before the response is checked, so a null reply or an error
				// code also starts a new 2-second window.
				mLastRefreshTime = System.currentTimeMillis();
				if (mPullRefreshRecyclerView != null) {
					mPullRefreshRecyclerView.onRefreshComplete();
				}

				if (mlistData == null) {
					mlistData = new ArrayList<>();
				}
				if (response == null) {
					Toast.makeText(ActivityBuyBoxRecordDetail.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jResp = new JSONObject(response);
					int result = jResp.getInt("returnCode");
					// On a nonzero returnCode the server's errorMsg is shown, and both the list
					// and mStartPos stay unchanged.
					if (result != 0) {
						String sError = jResp.getString("errorMsg");
						Toast.makeText(ActivityBuyBoxRecordDetail.this, "查询失败：" + sError, Toast.LENGTH_SHORT).show();
					} else {
						// A refresh clears the old rows only after a good reply, so a failed
						// refresh keeps what is on screen.
						if (loadingType == REFRESHING_BOX_LIST) {
							mlistData.clear();
							mStartPos = 0;
						}
						// Any successful reply shows the summary, even one with an empty list.
						hideOrShowEmptyView(true);
						showSumEarnings(jResp);
						JSONArray jsonArray = jResp.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							Object jObject = jsonArray.get(i);
							BoxRecordDetail boxDetail = mGson.fromJson(jObject.toString(), BoxRecordDetail.class);
							mlistData.add(boxDetail);
						}
						// The offset advances by the number received: 10 and then 3 give 13, so
						// the next pull-up asks from 13.
						mStartPos += jsonArray.length();
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		post.execute();
	}

	/**
	 * Reads all three values before touching any view, so if any key is missing the JSONException
	 * skips every setText and the summary keeps its previous text.
	 */
	public void showSumEarnings(JSONObject jObject) {
			String buyTime = "";
			int usedTimes = 0;
			int sumEarnings = 0;
		try {
			buyTime = jObject.getString("buyTime");
			usedTimes = jObject.getInt("usedTimes");
			sumEarnings = jObject.getInt("totalProfit");

			if (!TextUtils.isEmpty(buyTime)) {
				mtvBuyTime.setText(buyTime);
			}
			mtvSumTimes.setText(usedTimes + "次");
			// The integer totalProfit is formatted by Utils.changeF2Y and prefixed with the
			// currency sign.
			mtvSumEarnings.setText("¥" + Utils.changeF2Y(sumEarnings));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		query_box_detail_info(REFRESHING_BOX_LIST, mLabelId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		query_box_detail_info(LOADING_BOX_LIST, mLabelId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads mlistData directly rather than holding a copy, so each change to that list needs a
	 * notifyDataSetChanged to show.
	 */
	class AdapterBoxDetailRecord extends RecyclerView.Adapter<AdapterBoxDetailRecord.ViewHolder> {
		class ViewHolder extends RecyclerView.ViewHolder {
			TextView tv_time, tv_profit;

			public ViewHolder(View itemView) {
				super(itemView);
				tv_time = (TextView) itemView.findViewById(R.id.tv_use_time);
				tv_profit = (TextView) itemView.findViewById(R.id.tv_sum_earnings);
			}
		}

		@Override
		public int getItemCount() {
			return mlistData.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(ActivityBuyBoxRecordDetail.this).inflate(R.layout.item_record_detail_mybox_history, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			BoxRecordDetail boxDetail = mlistData.get(position);
			holder.tv_time.setText(boxDetail.time);
			// Each row shows its profit formatted by Utils.changeF2Y, with a "¥ +" prefix.
			holder.tv_profit.setText("¥ +" + Utils.changeF2Y(boxDetail.profit));
		}

	}

	/**
	 * Gson target for one list entry; the field names must match the JSON keys "time" and
	 * "profit".
	 */
	class BoxRecordDetail {
		String time = "";
		int profit = 0;
	}
}
