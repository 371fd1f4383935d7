/*
 * Lists the logistics actions recorded for the bill of a scanned box. It reads the ScanBoxInfoNew
 * that ActivityBoxUsingInfo forwards and decides whether the current user is a participant
 * (deliveryman, sender or recipient phone). It passes that flag to AdapterLogisticInfo, then posts
 * one get_info_from_box request for the bill. Each returned entry becomes a BoxAction in
 * mListData, which the adapter shares. Pull-to-refresh is switched off, so the list is loaded once
 * per screen, and the map button opens ActivityBoxRoutePlan with the bill's start and end
 * addresses.
 */
package sjz.cn.bill.placeorder.mybox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox.adapter.AdapterLogisticInfo;
import sjz.cn.bill.placeorder.mybox.model.BoxAction;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;

/**
 * 箱子物流信息
 */
public class ActivityLogisticsInfo extends BaseActivity
		implements PullToRefreshBase.OnRefreshListener2 {
	protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mlayoutManager;
	private AdapterLogisticInfo myAdapter;
	/**
	 * Raw list shared with the adapter; it is created only when initData finds a bill.
	 */
	private List mListData;
	View mProgressView;
	ScanBoxInfoNew mScanBoxInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_using_logistics);
		initView();
		initData();
	}

	private void initView() {
		mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_list);
		//关闭上拉和下拉
		mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		//设置监听
		mPullRefreshRecyclerView.setOnRefreshListener(this);

		mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
		//竖向列表
		mlayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mlayoutManager);

		// This progress view is handed to TaskHttpPost with the request.
		mProgressView = findViewById(R.id.progress_public_layout);
	}

	private void initData() {
		ScanBoxInfoNew scanBoxInfo = (ScanBoxInfoNew) getIntent().getSerializableExtra(ActivityBoxUsingInfo.SCAN_BOX_INFO);
		mScanBoxInfo = scanBoxInfo;
		// Without a bill, no adapter is attached and no request is sent; unlike
		// ActivityBoxUsingInfo, no toast is shown.
		if (scanBoxInfo == null || scanBoxInfo.billInfo == null) {
			return;
		}
		mListData = new ArrayList();

		UserInfo userInfo = LocalConfig.getUserInfo();
		// Same participant test as ActivityBoxUsingInfo, passed to the adapter as its third
		// argument.
		boolean bOperation = userInfo.userId == scanBoxInfo.billInfo.deliverymanId
				|| userInfo.userId == scanBoxInfo.billInfo.senderId
				|| userInfo.phoneNumber.equals(scanBoxInfo.billInfo.targetContactPhoneNumber);

		myAdapter = new AdapterLogisticInfo(this, mListData, bOperation);
		//Put数据
		mRecyclerView.setAdapter(myAdapter);
		// The bill's userBillId is what the request sends as billId.
		query_logistics_info(scanBoxInfo.billInfo.userBillId);
	}

	private void query_logistics_info(int billId) {
		String postBody = String.format("{\n" +
				"	\"interface\": \"get_info_from_box\",\n" +
				"	\"billId\": %d\n" +
				"}", billId);

		TaskHttpPost post = new TaskHttpPost(this, postBody, null, mProgressView, new PostCallBack() {
			@Override
			public void onSuccess(String response) {
				if (response == null) {
					Toast.makeText(ActivityLogisticsInfo.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					JSONObject jResp = new JSONObject(response);
					int result = jResp.getInt("returnCode");
					// A nonzero returnCode is ignored without any message, and the list stays as
					// it was.
					if (result != 0) {
					} else {
						Gson gson = new Gson();
						JSONArray jsonArray = jResp.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							Object jObject = jsonArray.get(i);
							// Each array element is re-serialized with toString and mapped by Gson
							// onto BoxAction.
							BoxAction boxAction = gson.fromJson(jObject.toString(), BoxAction.class);
							mListData.add(boxAction);
						}
						// The adapter is notified once, after all entries of the reply have been
						// added.
						myAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		post.execute();
	}


	/**
	 * Left empty because the refresh mode is DISABLED.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	public void click_back(View view) {
		finish();
	}

	public void click_map(View view) {
		// Without a bill there are no addresses to plot, so the tap does nothing.
		if (mScanBoxInfo == null || mScanBoxInfo.billInfo == null) {
			return;
		}

		Intent intent = new Intent(this, ActivityBoxRoutePlan.class);
		// Start and end points are built from the bill's source and target fields: name, detail,
		// user input, latitude and longitude.
		AddressInfo start = new AddressInfo(mScanBoxInfo.billInfo.sourceAddress,
				mScanBoxInfo.billInfo.sourceAddressDetail, mScanBoxInfo.billInfo.sourceAddressUserInput,
				mScanBoxInfo.billInfo.getSourceLatitude(), mScanBoxInfo.billInfo.getSourceLongitude());
		AddressInfo end = new AddressInfo(mScanBoxInfo.billInfo.targetAddress,
				mScanBoxInfo.billInfo.targetAddressDetail, mScanBoxInfo.billInfo.targetAddressUserInput,
				mScanBoxInfo.billInfo.getTargetLatitude(), mScanBoxInfo.billInfo.getTargetLongitude());
		// The route screen receives the two addresses under "start_address" and "end_address".
		intent.putExtra("start_address", start);
		intent.putExtra("end_address", end);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
