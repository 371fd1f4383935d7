/*
 * Shows the user's in-progress box purchase bills in a pull-to-refresh list, loaded from the
 * server eight at a time. Pull gestures, the first view creation and returns from other screens
 * all call queryBuyBillRecord. Type 400 rebuilds the list from offset 0, and type 401 appends the
 * next page at mStartPos. Row buttons from the adapter open confirm dialogs, and a successful
 * server call removes that bill from the list; confirming receipt then offers a send-back dialog.
 * After a payment, a Handler waits briefly and then reloads the list.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyBox;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyBoxBillDetail;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivitySendBack;
import sjz.cn.bill.placeorder.mybox_activitybuybox.adapter.AdapterActivityBill;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BoxBillInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BuyBoxBill;

//进行中
public class FragmentUnFinish extends BaseFragmentBoxBill implements PullToRefreshBase.OnRefreshListener2
	, AdapterActivityBill.OnBtnClickListener {
	private static final String TAG = "FragmentUnFinish";
	View mProgressView;
	protected PullToRefreshRecyclerView mPullRefreshRecyclerView;

	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mlayoutManager;
	protected List<BuyBoxBill> mlistData = new ArrayList<BuyBoxBill>();
	protected AdapterActivityBill myAdapter;

	private View mRootView;
	/**
	 * Stamped only when a response arrives, success or not, and used to drop full reloads that
	 * follow within 2000 ms; starting at 0 lets the first query through.
	 */
	private long mLastRefreshTime = 0;//上次刷新的时间
	/**
	 * Number of bills loaded so far, sent as startPos for the next page; after two full pages it
	 * is 16.
	 */
	private int mStartPos = 0;//上次开始的位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so setup and the first query run once
		// per fragment instance.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.viewpager_activty_buybox_bill, container, false);
			mProgressView = mRootView.findViewById(R.id.pg_list);
			mrl_empty = (RelativeLayout) mRootView.findViewById(R.id.rl_empty);
			mtv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
			// False here shows the empty panel until data arrives, because the flag means "data is
			// shown", not "empty view is shown".
			hideOrShowEmptyView(false);
			//refresh_container控件
			mPullRefreshRecyclerView = (PullToRefreshRecyclerView) mRootView.findViewById(
				R.id.refresh_list_contianer);
			// BOTH routes pull-down to onPullDownToRefresh and pull-up to onPullUpToRefresh
			// through this listener.
			mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);//为列表或视图设置刻度。(是否是上拉刷新还是下拉刷新)
			mPullRefreshRecyclerView.setOnRefreshListener(this);
			//*****从控件中获得RecyclerView
			mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();

			mlayoutManager = new LinearLayoutManager(mContext);
			mRecyclerView.setLayoutManager(mlayoutManager);

			// The adapter shares mlistData by reference, so every change to the list is followed
			// by notifyDataSetChanged.
			myAdapter = new AdapterActivityBill(this, mContext, mlistData);

			myAdapter.setOnBtnClickListener(this);
			mRecyclerView.setAdapter(myAdapter);//列表设置适配器

			initData();//初始化数据
		}
		Log.i(TAG, "onCreateView: ");
		return mRootView;
	}

	/*
	 * @设置初始化数据
	 */
	private void initData() {
		// 400 is a full reload from position 0, with the progress view shown.
		queryBuyBillRecord(400, true);
	}

	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		//下拉刷新
		queryBuyBillRecord(400, false);
	}

	//加载更多
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		//上拉刷新
		queryBuyBillRecord(401, false);
	}

	@Override
	public void queryBuyBillRecord(final int loadingType, boolean showProgress) {
		// Throttles only full reloads: a 400 within 2000 ms of the last response is dropped.
		// onRefreshComplete still runs so the pull header stops spinning. Paging (401) is never
		// throttled.
		if ((System.currentTimeMillis() - mLastRefreshTime) <= 2000
			&& loadingType == 400) {
			if (mPullRefreshRecyclerView != null) {
				mPullRefreshRecyclerView.onRefreshComplete();
			}
			return;
		}

		// A type other than 400 or 401 also starts at 0.
		int startPos = 0;
		if (loadingType == 400) {
			startPos = 0;
		} else if (loadingType == 401) {
			startPos = mStartPos;
		}

		// Status 0 and page size 8 are fixed; a pull-up with mStartPos 8 sends startPos 8,
		// maxCount 8.
		String postBody = String.format("{\n\t\"interface\": \"query_buy_box_bill\",\n\t\"status\": %d,\n\t\"startPos\": %d,\n\t\"maxCount\": %d\n}",
			0, startPos, 8);

		// Pull gestures pass false, so no progress view is given and only the pull header shows
		// activity.
		View progressView = null;
		if (showProgress)
			progressView = mProgressView;
		new TaskHttpPost(mContext, postBody, null, progressView, new PostCallBack() {
			@Override
			public void onSuccess(String result) {
				mLastRefreshTime = System.currentTimeMillis();
				if (mPullRefreshRecyclerView != null)
					mPullRefreshRecyclerView.onRefreshComplete();
				if (mlistData == null)
					mlistData = new ArrayList<BuyBoxBill>();
				if (mContext == null)
					return;
				// Runs before the null check so the empty panel matches the current rows even when
				// the request failed.
				checkViewShowType();
				if (result == null) {
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					JSONObject resObj = new JSONObject(result);
					int returnCode = resObj.getInt("returnCode");
					if (returnCode == 0) {

						// The list is cleared only after a successful reload, so a failed refresh
						// keeps the old rows on screen.
						if (loadingType == 400) {
							mlistData.clear();
							mStartPos = 0;
						}

						JSONArray billArray = resObj.getJSONArray("list");
						for (int i = 0; i < billArray.length(); i++) {
							BuyBoxBill boxBill = (BuyBoxBill) mGson.fromJson(billArray.get(i).toString(), BuyBoxBill.class);
							mlistData.add(boxBill);
						}
						// The offset moves by the number of bills actually returned; an empty page
						// leaves it unchanged.
						mStartPos += billArray.length();

						if (myAdapter != null)
							myAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, "查询失败：" + resObj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					// A parse failure, including a missing "list", is only logged; bills added
					// before the failure stay in the list.
					e1.printStackTrace();
				}
				checkViewShowType();
			}
		}).execute();
	}

	private void checkViewShowType() {
		if (mlistData != null && mlistData.size() > 0) {
			hideOrShowEmptyView(true);
		} else {
			hideOrShowEmptyView(false);
		}

	}

	;

	/**
	 * True hides the empty panel because rows exist; false shows it.
	 */
	protected void hideOrShowEmptyView(boolean isShow) {
		if (mrl_empty != null) {
			if (isShow)
				mrl_empty.setVisibility(View.GONE);
			else
				mrl_empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void multiOperation(BuyBoxBill boxBill) {
		// Status 0 offers cancelling and 2 offers confirming receipt; any other status does
		// nothing.
		switch (boxBill.currentStatus) {
			case 0:
				//取消订单
				showCancelDlg(boxBill);
				break;
			case 2://确认收货
				showConfirmDlg(boxBill);
				break;
		}
	}

	/**
	 * Only the right button sends the cancel request; the left one just closes the dialog.
	 */
	private void showCancelDlg(final BuyBoxBill boxBill) {
		//取消订单
		new DialogUtils(getActivity(), 2)
			.setHint("确定取消订单")
			.setDialogParams(true, false)
			.setBtnLeftText("取消")
			.setBtnRightText("确定")
			.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
				@Override
				public void onClickRight() {
					cancelBill(boxBill);
				}

				@Override
				public void onClickLeft() {
				}
			}).show();
	}

	private void showSendBackDlg(final BuyBoxBill boxBill) {
		new DialogUtils(getActivity(), 2).setTitle("确认成功")
			.setHint("加入共享快盆，回寄快盆至公司，委托公司运营，可获得共享收益，查看详情可参考活动介绍，是否回寄？")
			.setBtnLeftText("暂不回寄")
			.setBtnRightText("回寄").setDialogParams(true, false)
			.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
				@Override
				public void onClickRight() {
					Intent intent = new Intent(getActivity(), ActivitySendBack.class);
					intent.putExtra("billId", boxBill.billId);
					// Started with REQUEST_CODE_TO_DETAIL, so an OK result from the send-back
					// screen reloads through the detail branch of onActivityResult.
					startActivityForResult(intent, REQUEST_CODE_TO_DETAIL);
				}

				@Override
				public void onClickLeft() {
				}

			}).show();
	}

	private void showConfirmDlg(final BuyBoxBill boxBill) {
		//确认收货
		new DialogUtils(getActivity(), 2)
			.setHint("确定已收到货物?")
			.setDialogParams(true, true)
			.setBtnLeftText("没有")
			.setBtnRightText("确认")
			.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
				@Override
				public void onClickRight() {
					confirmReceiveBill(boxBill);
				}

				@Override
				public void onClickLeft() {
				}
			}).show();
	}

	//应该把对应的bill单删除;
	private void cancelBill(final BuyBoxBill boxBill) {
		// The billId is formatted with %d, so it must be an integral value.
		String postBody = String.format("{\n\t\"interface\": \"cancel_buy_box_bill\",\n\t\"billId\": %d\n}", boxBill.billId);
		new TaskHttpPost(getActivity(), postBody, null, mProgressView, new PostCallBack() {

			@Override
			public void onSuccess(String result) {
				// The fragment may have detached while the request was running, so there is no
				// Activity for toasts.
				if (getActivity() == null)
					return;
				if (result == null) {
					MyToast.showToast(getActivity(), getActivity().getString(R.string.network_error));
					return;
				}

				JSONObject returnobj;
				try {
					returnobj = new JSONObject(result);
					int returnCode = returnobj.getInt("returnCode");
					// Non-zero return codes are ignored here, unlike the list query, which shows
					// errorMsg.
					if (returnCode == 0) {
						MyToast.showToast(getActivity(), "取消成功");
						removeData(boxBill);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	private void confirmReceiveBill(final BuyBoxBill boxBill) {
		String postBody = String.format("{\n\t\"interface\": \"sign_buy_box_bill\",\n\t\"billId\": %d\n}", boxBill.billId);
		new TaskHttpPost(getActivity(), postBody, null, mProgressView, new PostCallBack() {

			@Override
			public void onSuccess(String result) {
				if (getActivity() == null)
					return;
				if (result == null) {
					MyToast.showToast(getActivity(), getActivity().getString(R.string.network_error));
					return;
				}

				JSONObject returnobj;
				try {
					returnobj = new JSONObject(result);
					int returnCode = returnobj.getInt("returnCode");
					if (returnCode == 0) {
						MyToast.showToast(getActivity(), "收货成功");
						// The row is removed before the send-back dialog opens; the dialog still
						// reads billId from the captured boxBill.
						removeData(boxBill);
						showSendBackDlg(boxBill);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * Lowering the offset keeps paging aligned with a server list that now holds one fewer
	 * in-progress bill. For example, with 16 loaded and one removed, the next pull-up asks from
	 * 15. If the bill is no longer in the list, the offset is left as is.
	 */
	private void removeData(BuyBoxBill boxBill) {
		if (mlistData.remove(boxBill))
			mStartPos--;
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void goPayment(BuyBoxBill boxBill) {
		if (getActivity() == null)
			return;
		// The base class fetches the bill detail and then calls back. getActivity is checked again
		// inside the callback because the fragment can detach during the request.
		super.queryBillDetail(getActivity(), boxBill, mProgressView, new QueryResultCallback() {
			@Override
			public void onCallback(BoxBillInfo boxBillInfo) {
				if (getActivity() == null)
					return;
				Intent intent = new Intent(getActivity(), ActivityBuyBox.class);
				intent.putExtra("key_boxbills_info", boxBillInfo);
				intent.putExtra(ActivityBuyBox.FROM_BILL_LIST, true);
				startActivityForResult(intent, REQUEST_CODE_TO_PAY);
			}
		});

	}

	/*
	 * 跳至某页面
	 */
	@Override
	public void onItemClick(BuyBoxBill boxBill) {
		// The same detail lookup as goPayment, but it opens the detail screen, and an OK result
		// from it triggers a full reload.
		if (getActivity() == null)
			return;
		super.queryBillDetail(getActivity(), boxBill, mProgressView, new QueryResultCallback() {
			@Override
			public void onCallback(BoxBillInfo boxBillInfo) {
				if (getActivity() == null)
					return;
				Intent intent = new Intent(getActivity(), ActivityBuyBoxBillDetail.class);
				intent.putExtra("key_boxbills_info", boxBillInfo);
				startActivityForResult(intent, REQUEST_CODE_TO_DETAIL);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		Log.i(TAG, "onActivityResult: ");
		// Only RESULT_OK results reload the list; cancelled returns leave it unchanged.
		if (requestCode == REQUEST_CODE_TO_DETAIL && resultCode == Activity.RESULT_OK) {
			queryBuyBillRecord(400, true);
		} else if (requestCode == REQUEST_CODE_TO_SEND_BACK && resultCode == Activity.RESULT_OK) {
			queryBuyBillRecord(400, true);
		} else if (requestCode == REQUEST_CODE_TO_PAY && resultCode == Activity.RESULT_OK) {
			//延迟去查询订单状态
			sendMsg();
		}
	}

	private void sendMsg() {
		// The spinner is shown during the 800 ms wait and hidden in handleMessage just before the
		// reload shows it again.
		mProgressView.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(mMsgWhatQuery, 800);
	}


	int mMsgWhatQuery = 100;
	/**
	 * Any message that reaches this Handler triggers a full reload, because msg.what is not
	 * checked.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressView.setVisibility(View.GONE);
			queryBuyBillRecord(400, true);
		}
	};
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.i(TAG, "onAttach: ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate: ");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart: ");

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume: ");

	}

	@Override
	public void onDestroy() {
		// A pending delayed reload is removed so it cannot run after the fragment is destroyed.
		mHandler.removeMessages(mMsgWhatQuery);
		super.onDestroy();
		Log.i(TAG, "onDestroy: ");
	}

}
