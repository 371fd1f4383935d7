/*
 * Shows a read-only detail screen for a bill that is being cancelled while in transit. onCreate
 * inflates the layout, initView binds the views and hides the pickup-time row, and initData takes
 * the BillInfo passed in the Intent and fills the views through showData. The price-detail button
 * builds a PriceDetailUtils on first use, queries it by mBillId and reuses it afterwards, while
 * the "again" button hands the bill to the main activity and closes the bill list and this screen.
 * A query_bill request path sends its reply back through PostCallBackImpl, which hands it to
 * dealWithResult.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 显示运输中正在解约的订单
 *
 */
public class Beehive_ActivityBillDetailTransitingCancel extends BaseActivity {
	
	
	/**
	 * Tag that PostCallBackImpl sends as the message code and that dealWithResult switches on to
	 * recognise a bill-query reply.
	 */
	private final int QUERY_BILL = 101;
	
	/** 订单ID */
	int mBillId = 0;
	/** View：源地址 */
	TextView mtvSourceAddress;
	/** View：发件人姓名 */
	TextView mtvSenderName;
	/** View：发件人手机号 */
	TextView mtvSenderPhone;
	/** View：目标地址 */
	TextView mtvTargetAddress;
	/** View：收件人姓名 */
	TextView mtvReceiverName;
	/** View：收件人手机号 */
	TextView mtvReceiverPhone;
	/** View：货物类型 */
	TextView mtvGoodsType;
	/** View：重量 */
	TextView mtvWeight;
	/** View：订单时间 */
	TextView mtvOrderTime;
	/** View：取件时间 */
	TextView mtvPickUpTime;
	/** View：取件时间 */
	RelativeLayout mrlPickUpTime;
	/** View：预估费用 */
	TextView mtvEvaluateCost;
	/** View：流水号 */
	TextView mtvBillSerialNumber;
	
	/** 数据 */
	private BillInfo mBillInfo;
	
	/** Progress */
	View mProgress;
	
	/**
	 * Null until the first price-detail tap, and set back to null after a failed query, so the
	 * next tap queries again instead of showing an empty dialog.
	 */
	PriceDetailUtils mPriceDetailUtils;
	
	private Intent mIntent;
	Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bill_detail_has_cancel);
		
		mIntent = getIntent();
		
		initView();
		initData();
	}
	
	private void initView() {
		mProgress = findViewById(R.id.view_progress);
		
		mtvSourceAddress = (TextView) findViewById(R.id.tv_sender_address);
		mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
		mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
		
		mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
		mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
		mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
		
		mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
		mtvWeight = (TextView) findViewById(R.id.tv_weight);
		mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);
		// The pickup row stays hidden, so the pickup text that showData sets is never visible on
		// this screen.
		mrlPickUpTime.setVisibility(View.GONE);
		mtvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);
		mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
		mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);

	}
	/**
	 * 初始化数据（从Intent中读取订单信息并显示）
	 */
	private void initData() {
		// If the extra is missing, no fields are filled and mBillId stays 0, which later price
		// queries would then use.
		mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
		if(mBillInfo != null) {
			mBillId = mBillInfo.billId;
			showData(mBillInfo);
		}
	}
	
	/**
	 * 再来一单按钮点击事件
	 * @param view
	 */
	public void click_again_bill(View view) {
		
		if(mBillInfo != null) {
			
			// When ActivityMain is not tracked by ActivityManager, the bill is not handed over,
			// but the list and this screen are still closed.
			Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
			if (activity != null) {
				((ActivityMain) activity).init_again_bill_data(
						1, mBillInfo);
			}

			// 结束掉查看订单页
			ActivityManager.getInstance().finishActivity(ActivityMainBill.class);

			// 结束此页面
			this.finish();
		}
	}
	
	public void onClickPriceDetail(View view) {
		if(mPriceDetailUtils == null) {
			mPriceDetailUtils = new PriceDetailUtils(this, false);
			// Disabling the button and showing progress stops a second tap from starting another
			// query while one is pending; the callback restores both.
			view.setEnabled(false);
			mProgress.setVisibility(View.VISIBLE);
			mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
				@Override
				public void onResponse(String response) {
					mProgress.setVisibility(View.GONE);
					view.setEnabled(true);
					boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(
							mPriceDetailUtils, mGson, response);
					
					// Only a successful result keeps the helper, so later taps just reopen the
					// dialog without another network call.
					if(!isQuerySuccess) {
						mPriceDetailUtils = null;
					}
				}
			});
		} else {
			mPriceDetailUtils.showDialog();
		}
	}


	public void onBack(View view) {
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen here and still passes the event on, returning whatever the base
		// class returns.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 处理网络请求返回结果 */
	private void dealWithResult(int tag,String response) {
		// A tag of -1 is PostCallBackImpl's default, and a null response means the request
		// produced no body; both count as a network error.
		if(tag == -1 || response == null) {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			int returnCode = jsonObject.getInt("returnCode");
			switch (tag) {
			case QUERY_BILL://查询订单
				if (returnCode == 0) {
					// 显示item
					mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
					showData(mBillInfo);

				} else {
					Toast.makeText(this, "查询失败" + jsonObject.getString("errorMsg"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 显示数据 */
	private void showData(BillInfo billInfo) {

		if (billInfo.sourceAddress != null) {
			mtvSourceAddress.setText(billInfo.sourceAddress);
		}
		if (billInfo.senderName != null) {
			mtvSenderName.setText(billInfo.senderName);
		}
		if (billInfo.senderPhoneNumber != null) {
			mtvSenderPhone.setText(Utils
					.setPhoneSecret(billInfo.senderPhoneNumber));
		}

		if (billInfo.targetAddress != null) {
			mtvTargetAddress.setText(billInfo.targetAddress);
		}
		if (billInfo.receiverName != null) {
			mtvReceiverName.setText(billInfo.receiverName);
		}

		if (billInfo.receiverPhoneNumber != null) {
			mtvReceiverPhone.setText(Utils
					.setPhoneSecret(billInfo.receiverPhoneNumber));
		}

		// This reads mBillInfo rather than the parameter; every caller shown passes mBillInfo, so
		// both refer to the same bill.
		mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this,mBillInfo.goodsTypeIds));
		// The stored weight is divided by 1000 and labelled in kilograms.
		mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");
		mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));

		// A null or empty pickup time is shown as the "pick up now" label.
		if (TextUtils.isEmpty(billInfo.rapidPickUpTime)) {
			mtvPickUpTime.setText("立即取件");
		} else {
			mtvPickUpTime.setText(billInfo.rapidPickUpTime);
		}
		mtvEvaluateCost.setText("¥" + Utils.changeF2Y(billInfo.payedPrice) + "元");
		if (mBillInfo.billCode != null) {
			mtvBillSerialNumber.setText(mBillInfo.billCode);
		}
		
		// Keeps mBillId in step with the bill just shown, because the price query reads mBillId.
		mBillId = billInfo.billId;
	}
	
	/**
	 * PostCallBack实现类
	 */
	class PostCallBackImpl extends Handler implements PostCallBack {

		/**
		 * Set by onSuccess just before the message is sent, so handleMessage reads it on the
		 * handler's thread.
		 */
		String response = null;
		int tag = -1;

		public PostCallBackImpl(int tag) {
			this.tag = tag;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the tag given to the constructor, which tells dealWithResult which
			// request replied.
			dealWithResult(msg.what,response);
		}

		@Override
		public void onSuccess(String response) {
			this.response = response;
			this.sendEmptyMessage(tag);
		}
	}
	
	/** 查询订单信息 */
	private void query_bill_info() {
		// 调用查询订单接口
		String jsonData = String.format(
				"{\n" + "\t\"interface\":\"query_bill\",\n"
						+ "\t\"billId\":%d\n" + "}\n", mBillId);
		// The callback is built with QUERY_BILL, so its reply reaches the bill-query case in
		// dealWithResult.
		TaskHttpPost task = new TaskHttpPost(this, jsonData, null, mProgress,
				new PostCallBackImpl(QUERY_BILL));
		task.execute();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
