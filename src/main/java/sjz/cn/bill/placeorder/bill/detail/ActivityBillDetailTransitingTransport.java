/*
 * Shows a bill that is in transport: the bill passed in the intent is drawn once, and later pushes
 * either replace this screen with the delivery or finished screen or quietly update the courier
 * fields in mBillInfo. Button handlers cover notifying the receiver by SMS, ordering again, rating
 * the service, viewing the price detail and opening the delivery map. Each server call posts a
 * JSON body through TaskHttpPost. Bill replies pass through PostCallBackImpl, a Handler, to
 * dealWithResult, while the SMS reply is handled in its own callback. A per-bill counter in
 * PrefUtils limits SMS notices to three.
 */
package sjz.cn.bill.placeorder.bill.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.ActivityServiceComment;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskQueryMessage;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 订单查看: 运输中状态
 */
public class ActivityBillDetailTransitingTransport extends NotifyActivity {

	/**
	 * Used as the Handler message code, so dealWithResult can tell which request a reply answers.
	 */
	private final int QUERY_BILL = 101;

	private final static int BILL_TYPE_TO_DOOR = 0;

	private Button mbtnEvaluate;
	TextView mtvBillStatus;
	/** 送货地址 */
	TextView mtvTargetAddress;
	/** 目的地详细地址 */
	TextView mtvTargetAddressDetail;
	/** 收货人姓名 */
	TextView mtvReceiverName;
	/** 收货人电话号码 */
	TextView mtvReceiverPhone;

	/** 发货地址 */
	TextView mtvSrcAddress;
	/** 发件人姓名 */
	TextView mtvSenderName;
	/** 发件人电话号码 */
	TextView mtvSenderPhone;
	/** 物品类型 */
	TextView mtvGoodsType;
	/** 重量 */
	TextView mtvWeight;
	/** 下单时间 */
	RelativeLayout mrlPlaceBillTime;
	TextView mtvOrderTime;
	/**
	 * 取货时间
	 */
	RelativeLayout mrlPickUpTime;
	TextView mtvPickUpTime;
	/**
	 * 已付费用
	 */
	TextView mtvEvaluateCost;
	/** 送件验证码 */
	TextView mtvSignCode;
	/** 格子锁编号 */
	TextView mtvLockId;
	/** 通知收件人 */
	private Button mbtnNotify;

	View mProgres;

	View mDlgHasSign;

	/** 订单编号 */
	TextView mtvBillSerialNumber;

	/**
	 * Stays 0 until initData copies the bill id from the intent extra; pushes and requests are
	 * matched against it.
	 */
	int mBillId = 0;
	private BillInfo mBillInfo;
	private Intent mIntent;

	/**
	 * Falls back to face_framemain when the opener sends no KEY_FACE_TAG extra; initView hides the
	 * bottom bar in that case.
	 */
	private int mface_type = Beehive_AutoBillActivity.face_framemain;

	Gson mGson = new Gson();

	/**
	 * Created on the first price-detail click and kept while its result is good, so later clicks
	 * reopen the dialog without asking the server again.
	 */
	PriceDetailUtils mPriceDetailUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail_transiting_transport);

		mIntent = getIntent();
		mface_type = mIntent.getIntExtra(
				Beehive_AutoBillActivity.KEY_FACE_TAG,
				Beehive_AutoBillActivity.face_framemain);

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TaskQueryMessage.reset() runs while this screen is in front, and onPause calls restore()
		// as the screen leaves.
		TaskQueryMessage.reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TaskQueryMessage.restore();
	}

	private void initView() {
		mtvBillStatus = (TextView) this.findViewById(R.id.tv_bill_status_token);
		mProgres = this.findViewById(R.id.view_progress);
		mtvTargetAddress = (TextView) this.findViewById(R.id.tv_tar_address);
		mtvTargetAddressDetail = (TextView) this
				.findViewById(R.id.tv_tar_address_detail);
		mtvReceiverName = (TextView) this.findViewById(R.id.tv_receiver_name);
		mtvReceiverPhone = (TextView) this.findViewById(R.id.tv_receiver_phone);

		mtvSrcAddress = (TextView) this.findViewById(R.id.tv_src_address);
		mtvSenderName = (TextView) this.findViewById(R.id.tv_sender_name);
		mtvSenderPhone = (TextView) this.findViewById(R.id.tv_sender_phone);

		mtvGoodsType = (TextView) this.findViewById(R.id.tv_goods_type);
		mtvWeight = (TextView) this.findViewById(R.id.tv_weight);

		mrlPlaceBillTime = (RelativeLayout) this.findViewById(R.id.rl_place_bill_time);
		// The order-time row is always hidden here, even though showData still fills its text.
		mrlPlaceBillTime.setVisibility(View.GONE);
		mtvOrderTime = (TextView) this.findViewById(R.id.tv_order_time);

		mrlPickUpTime = (RelativeLayout) this.findViewById(R.id.rl_pickup_time);
		mtvPickUpTime = (TextView) this.findViewById(R.id.tv_pickup_time);

		mtvEvaluateCost = (TextView) this.findViewById(R.id.tv_evaluate_cost);
		mtvEvaluateCost.setTextColor(ContextCompat.getColor(this,R.color.black));

		mtvSignCode = (TextView) this.findViewById(R.id.tv_sign_code);
		mtvLockId = (TextView) this.findViewById(R.id.tv_lock_id);

		mbtnNotify = (Button) this.findViewById(R.id.btn_notify);
		mbtnEvaluate = (Button) this.findViewById(R.id.btn_evaluate);

		mDlgHasSign = this.findViewById(R.id.layout_has_signed);

		mtvBillSerialNumber = (TextView) this.findViewById(R.id.tv_bill_serial_number);

		// When the screen is opened from the main frame, the bottom action bar is removed.
		if(mface_type == Beehive_AutoBillActivity.face_framemain)
			findViewById(R.id.rl_bottom_lable).setVisibility(View.GONE);
		
	}

	private void initData() {
		// The bill must arrive as the "key_bill_info" extra; if it is missing, reading billId on
		// the next line fails.
		mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
		mBillId = mBillInfo.billId;

		showData(mBillInfo);
		// The key is Notify_Time_Key joined with the bill id, so each bill has its own count. A
		// count of 3 or more greys out the notify button as soon as the screen opens.
		if(PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3){
			mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
			mbtnNotify.setTextColor(0xFFFFFFFF);
		}
	}
	
	/* ******************************Events************************************ */
	public void click_nofify(View v) {
		// Uses the same per-bill counter as initData. Counts 0, 1 and 2 still let a request go
		// out; at 3 only a toast is shown.
		if(PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3){
			MyToast.showToast(this, "已发送短信超过最大次数3次!", 0);
			return;
		}
		if(mBillInfo != null)
			send_sms_to_receiver(mBillInfo.billId);
	}
	
	public void click_again_bill(View v){
		if(mBillInfo != null){
            // Finds the running ActivityMain and gives it this bill so it can prefill a new order.
            // The bill list and this screen are then closed either way.
            Activity mActivity = (Activity) ActivityManager.getInstance().getClsActivity(ActivityMain.class);
            if (mActivity != null) {
            	((ActivityMain)mActivity).init_again_bill_data(1, mBillInfo);
            }
            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
            finish();	
		}
	}

	/** 建议（评价） */
	public void click_evaluate(View v) {
		Intent intent = new Intent(this, ActivityServiceComment.class);
		intent.putExtra("key_bill_info", mBillInfo);
		// Request code 100 is checked in onActivityResult when the comment screen returns.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Result code 256 from the comment screen hides the evaluate button so the bill cannot
			// be rated a second time.
			if (resultCode == 256) {
				mbtnEvaluate.setVisibility(View.GONE);
			}
		}
	}

	public void onClickPriceDetail(final View view) {
		if (mPriceDetailUtils == null) {
			mPriceDetailUtils = new PriceDetailUtils(this);
			// The clicked view stays disabled and the progress view stays shown until the reply
			// arrives, which blocks duplicate queries.
			view.setEnabled(false);
			mProgres.setVisibility(View.VISIBLE);
			mPriceDetailUtils.query_price_direct(mBillId,
					new PriceDetailUtils.ResponseCallBack() {
						@Override
						public void onResponse(String json) {
							mProgres.setVisibility(View.GONE);
							view.setEnabled(true);

							boolean flag = mPriceDetailUtils
									.dealPriceDetailResult(mPriceDetailUtils,
											mGson, json);
							// A failed result drops the cached helper, so the next click sends a
							// fresh query instead of showing an empty dialog.
							if (!flag) {
								mPriceDetailUtils = null;
							}
						}
					});
		} else {
			mPriceDetailUtils.showDialog();
		}
	}
	
	/** 查看送货位置 */
	public void click_look_location(View v) {
		// A latitude or longitude of exactly 0 counts as missing, and a toast is shown instead of
		// the map.
		if (mBillInfo.targetLatitude != 0 && mBillInfo.targetLongitude != 0) {

			Intent intent = new Intent(this, ActivityDeliveryLocation.class);
			intent.putExtra("key_delivery_location_face_type", 1);
			intent.putExtra("bill_id", mBillInfo.billId);
			intent.putExtra("bill_lat", mBillInfo.targetLatitude);
			intent.putExtra("bill_lng", mBillInfo.targetLongitude);
			startActivity(intent);

		} else {
			Toast.makeText(ActivityBillDetailTransitingTransport.this, "订单信息不全,无法查看信息", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void dealWithResult(int tag, String str) {
		// A tag of -1 or a null body both count as a network failure.
		if (tag == -1 || str == null) {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject jo_outside = new JSONObject(str);
			int returnCode = jo_outside.getInt("returnCode");
			switch (tag) {
			case QUERY_BILL:
				if (returnCode == 0) {
					// The whole reply is parsed again as a BillInfo and replaces mBillInfo, but
					// only the sign code is redrawn.
					mBillInfo = mGson.fromJson(jo_outside.toString(),
							BillInfo.class);
					showSignCode(mBillInfo);
				} else {
					Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* *************************Methods********************************************** */
	private void showData(BillInfo billInfo) {
		// Status and goods type read mBillInfo while the other fields read the argument; initData
		// passes mBillInfo, so both are the same object.
		mtvBillStatus.setText(Utils.getCurrentStateDescribe(mBillInfo.billType,mBillInfo.currentStatus));

		mtvSrcAddress.setText(billInfo.sourceAddress + " "
				+ billInfo.sourceUserInputAddress); // 发货地址
		mtvSenderName.setText(billInfo.senderName); // 发货人姓名
		mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber)); // 发货人电话

		mtvTargetAddress.setText(billInfo.targetAddress + " "
				+ billInfo.targetUserInputAddress); // 送货地址
		mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
		mtvReceiverName.setText(billInfo.receiverName); // 收货人姓名
		mtvReceiverPhone.setText(Utils
				.setPhoneSecret(billInfo.receiverPhoneNumber)); // 收货人电话

		mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this,
				mBillInfo.goodsTypeIds));
		// The stored weight is divided by 1000 before the 公斤 unit is added.
		mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");

		mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
		// Without a pickup time, the text view keeps its layout default.
		if (billInfo.beginPickUpTime != null) {
			mtvPickUpTime.setText(Utils
					.transDate2DelSecond(billInfo.beginPickUpTime));
		}

		// The paid price is formatted by Utils.changeF2Y and shown between ¥ and 元.
		mtvEvaluateCost.setText("¥"+Utils.changeF2Y(billInfo.payedPrice)+"元");

		this.mBillId = billInfo.billId;
		showSignCode(billInfo);

		// An empty or null lock code is shown as 无.
		if (!TextUtils.isEmpty(billInfo.lockCode))
			mtvLockId.setText(billInfo.lockCode);
		else
			mtvLockId.setText("无");

		if(billInfo.billCode != null){
			mtvBillSerialNumber.setText(billInfo.billCode);
		}
	}

	/** 显示签收码 */
	private void showSignCode(BillInfo billInfo) {
		// A null sign code leaves the old text, so a refresh without a code does not clear one
		// already shown.
		if (billInfo.signCode != null) {
			mtvSignCode.setText(billInfo.signCode);
		}
	}
	
	private void send_sms_to_receiver(final int billId) {

		// The request body is built by hand with %d, so billId goes in as a bare JSON number.
		String jsonData = String.format("{\n" + "    \"interface\": \"send_sms_to_receiver\",\n" + "    \"billId\": %d\n" + "}"
				, billId);

		TaskHttpPost sendToGet = new TaskHttpPost(this, jsonData, null, null,
				new PostCallBack() {

					@Override
					public void onSuccess(String result) {
						// 任务成功，并返回服务器的返回内容
						if (result == null) {
							Toast.makeText(ActivityBillDetailTransitingTransport.this,
									getString(R.string.network_error),
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jo = new JSONObject(result);
								int returnCode = jo.getInt("returnCode");
								if (returnCode == 0) {
									// The count goes up only when returnCode is 0. For example,
									// after two earlier successes it becomes 3 here, is saved, and
									// the button turns grey at once.
									int time = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + billId, 0) + 1;
									PrefUtils.setInt(ActivityMainBill.Notify_Time_Key + billId, time);
									if(time >= 3){
										mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
										mbtnNotify.setTextColor(0xFFFFFFFF);
									}
									Toast.makeText(ActivityBillDetailTransitingTransport.this, "成功通知收件人！", Toast.LENGTH_SHORT).show();
								} else {
									// Any non-zero returnCode is reported as the bill already
									// being delivered.
									Toast.makeText(ActivityBillDetailTransitingTransport.this, "此订单已派送完成！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(ActivityBillDetailTransitingTransport.this, "通知收件人失败", Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
		sendToGet.execute();
	}

	private void query_bill_info() {
		// The reply to query_bill goes through PostCallBackImpl with tag QUERY_BILL and ends in
		// dealWithResult.
		String jsonObject = String
				.format("{\n"
						+ "	\"interface\":\"query_bill\",\n"
						+ "	\"billId\":%d\n"
						+ "}\n", mBillId);

		TaskHttpPost sentPost = new TaskHttpPost(this, jsonObject, null, null,
				new PostCallBackImpl(QUERY_BILL));

		sentPost.execute();
	}

	@Override
	public void localMsgCallBack(final GrabNotification msg) {
		// Pushes are handled inside runOnUiThread, so views change and the activity switches on
		// the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 推送类型：1=订单状态改变，3=快递员信息
				if (msg.pushType == 1 && mBillId == msg.billId) {
					// Utils.getCurrentState maps the pushed status to the case values below; any
					// other state leaves this screen open.
					switch (Utils.getCurrentState(msg.currentStatus)) {
					//配送中
					case 2048:
						Intent intent = new Intent(ActivityBillDetailTransitingTransport.this, ActivityBillDetailTransitingDelivery.class);
						// The status is set to 2049 before the bill is handed to the delivery
						// screen.
						mBillInfo.currentStatus = 2049;
						intent.putExtra("key_bill_info", mBillInfo);
						intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
						startActivity(intent);
						finish();
						break;
					//已完成
					case 4096:
						Intent intent2 = new Intent(ActivityBillDetailTransitingTransport.this, ActivityBillDetailTransitingFinish.class);
						// For a finished bill, 4097 is stored before the finish screen opens, and
						// this screen closes.
						mBillInfo.currentStatus = 4097;
						intent2.putExtra("key_bill_info", mBillInfo);
						intent2.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
						startActivity(intent2);
						finish();
						break;
					}
				}

				if (msg.pushType == 3 && mBillId == msg.billId) {
					// Courier details are copied into mBillInfo only; nothing on screen is
					// redrawn.
					mBillInfo.deliverymanId = msg.deliverymanId;
					mBillInfo.deliverymanBillCount = msg.billCount;
					mBillInfo.deliverymanMainRateStar = msg.rateStar;
					mBillInfo.deliverymanTrueName = msg.trueName;
					mBillInfo.deliverymanPhoneNumber = msg.phoneNumber;
					mBillInfo.deliverymanHeaderImageURL = msg.headerImageURL;
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Connects TaskHttpPost to the UI thread. onSuccess saves the body and posts an empty message
	 * whose what is the tag. handleMessage then runs on the looper this Handler was created on and
	 * passes both to dealWithResult.
	 */
	class PostCallBackImpl extends Handler implements PostCallBack {
		String response = null;
		/**
		 * Starts at -1, the same value dealWithResult treats as a network error, until the
		 * constructor sets the real tag.
		 */
		int tag = -1;

		public PostCallBackImpl(int tag) {
			this.tag = tag;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dealWithResult(msg.what, response);
		}

		@Override
		public void onSuccess(String result) {
			// The body has to be saved before the message is posted, because handleMessage reads
			// the field and not the message.
			response = result;
			sendEmptyMessage(tag);
		}
	}
}
