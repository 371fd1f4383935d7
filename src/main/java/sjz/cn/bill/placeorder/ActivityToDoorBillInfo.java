/*
 * Shows the details of a door-to-door pickup bill that has not yet reached transport, using the
 * BillInfo passed in the intent. showData fills the views and then either opens the transport,
 * delivery or finish detail screen and closes this one, or calls updateLayout to show the waiting
 * or grabbed state. Push notifications reach localMsgCallBack and change mBillInfo and the layout
 * as a deliveryman grabs, picks up or is changed, or as the bill is cancelled or enters transport.
 * A cancel that returns result code 10 re-queries the bill through TaskHttpPost, PostCallBackImpl
 * and dealWithResult, which feeds showData again.
 */
package sjz.cn.bill.placeorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingDelivery;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingFinish;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingTransport;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskQueryMessage;
import sjz.cn.bill.placeorder.bill_new.ActivityCancelBill;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 订单未成交情况的订单详情
 */
public class ActivityToDoorBillInfo extends NotifyActivity {
	/**
	 * Tag for the query_bill request; PostCallBackImpl sends it back as msg.what so dealWithResult
	 * can pick the branch.
	 */
	private final int QUERY_BILL = 101;
	/**
	 * Request code used when starting ActivityCancelBill; onActivityResult re-queries only when
	 * that screen returns result code 10.
	 */
	private final int RESULT_CODE_CANCEL_BILL = 257;

	View mProgress;
	private Intent mIntent;
	// 最上方标题
	TextView mtvTitle;

	// 最上方订单状态
	TextView mtvBillStatus;

	ImageView mivArrowFold;

	TextView mtvTargetAddress;
	TextView mtvReceiverName;
	TextView mtvReceiverPhone;

	TextView mtvTargetAddress1;
	TextView mtvTargetAddressDetail;
	TextView mtvReceiverName1;
	TextView mtvReceiverPhone1;

	// 发件信息：
	RelativeLayout mrlSenderInfo;
	TextView mtvSenderName;
	TextView mtvSenderPhone;

	RelativeLayout mrlCancel;

	RelativeLayout mrlDialog;

	// 未抢单：
	RelativeLayout mrlBillUnToken;

	// 已抢单
	RelativeLayout mrlBillToken;

	ImageView mivDeliverPhoto;
	TextView mtvDeliverName;

	TextView mtvBillNumber;

	TextView mtvRateScore;

	TextView mtvLookRoute; // 查看路线

	RelativeLayout mrlGoodsType;
	TextView mtvGoodsType;
	TextView mtvWeight;
	TextView mtvOrderTime;
	TextView mtvPickupTime;
	TextView mtvEvaluateCost;

	LinearLayout mllBottomLayout;
	Button mbtnAgainBill;
	TextView mtvBillSerialNumber;
	TextView mtvBillPickupTime;

	/**
	 * Defaults to the frame-main face and is overwritten from the intent in onCreate; initData
	 * uses it to decide whether the bottom again-bill layout shows.
	 */
	int face_type = Beehive_AutoBillActivity.face_framemain;

	/**
	 * Stays 0 when the intent carries no bill; it is sent to the cancel screen and the query
	 * request, and push notifications are acted on only when their billId matches it.
	 */
	int mBillId = 0;
	private BillInfo mBillInfo;
	Gson mGson = new Gson();
	/**
	 * Created on the first price-detail tap and set back to null when that query fails, so a
	 * non-null value means the detail is already loaded.
	 */
	private PriceDetailUtils mPriceDetailUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_pickup_bill);

		mIntent = getIntent();
		face_type = mIntent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG,
				Beehive_AutoBillActivity.face_framemain);

		// initView must run before initData, because initData calls showData, which writes into
		// the views found here.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls reset while this screen is in front; onPause, onDestroy and click_look_location
		// call restore, so the two stay paired.
		TaskQueryMessage.reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TaskQueryMessage.restore();
	}

	private void initView() {
		mProgress = findViewById(R.id.view_progress);
		mtvTitle = (TextView) findViewById(R.id.tv_title);
		mivArrowFold = (ImageView) findViewById(R.id.iv_arrow_down);
		mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
		mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
		mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
		mtvTargetAddress1 = (TextView) findViewById(R.id.tv_tar_address1);
		mtvTargetAddressDetail = (TextView) findViewById(R.id.tv_target_address_detail);
		mtvReceiverName1 = (TextView) findViewById(R.id.tv_receiver_name1);
		mtvReceiverPhone1 = (TextView) findViewById(R.id.tv_receiver_phone1);
		mrlSenderInfo = (RelativeLayout) findViewById(R.id.rl_sender_info_hide);
		mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
		mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
		mrlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		mrlDialog = (RelativeLayout) findViewById(R.id.dlg_insist_cancel_bill);
		mrlBillUnToken = (RelativeLayout) findViewById(R.id.rl_bill_status_send);
		mrlBillToken = (RelativeLayout) findViewById(R.id.rl_bill_status_token);
		mivDeliverPhoto = (ImageView) findViewById(R.id.iv_deliver_photo);
		mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
		mtvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
		mtvRateScore = (TextView) findViewById(R.id.tv_rate_score);
		mtvLookRoute = (TextView) findViewById(R.id.tv_look_route);
		mrlGoodsType = (RelativeLayout) findViewById(R.id.rl_goods_type_content_and_weight);
		mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
		mtvWeight = (TextView) findViewById(R.id.tv_weight);
		mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mtvPickupTime = (TextView) findViewById(R.id.tv_pickup_time);
		mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
		mllBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
		mbtnAgainBill = (Button) findViewById(R.id.btn_again_bill);
		mtvBillStatus = (TextView) findViewById(R.id.tv_bill_status_token);
		mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);
		// Bound to the same view id as mtvPickupTime, so updateLayout's state-64 pickup time
		// replaces the text that showData writes here.
		mtvBillPickupTime = (TextView) findViewById(R.id.tv_pickup_time);
	}

	/**
	 * With no bill in the intent, the views keep their inflated content and mBillId stays 0.
	 */
	private void initData() {
		mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
		if (mBillInfo != null) {
			mBillId = mBillInfo.billId;
			showData(mBillInfo);
		}

		// Face values other than these two leave the bottom layout as inflated.
		if (face_type == Beehive_AutoBillActivity.face_framemain) {

			mllBottomLayout.setVisibility(View.GONE);

		} else if (face_type == Beehive_AutoBillActivity.face_billdetail) {

			mllBottomLayout.setVisibility(View.VISIBLE);

		}
	}

	public void click_again_bill(View view) {
		// Hands the bill to ActivityMain with mode 1 only if that activity is still alive, then
		// closes the bill list and this screen.
		Activity activity = ActivityManager.getInstance().getClsActivity(
				ActivityMain.class);
		if (activity != null)
			((ActivityMain) activity).init_again_bill_data(1, mBillInfo);
		ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
		finish();
	}

	public void click_unfoldInfo(View view) {
		mrlSenderInfo.setVisibility(View.VISIBLE);
	}

	public void click_foldInfo(View view) {
		mrlSenderInfo.setVisibility(View.GONE);
	}

	// 遮罩
	public void click_empty_block(View view) {
		// Tapping the mask behind the sender panel hides the panel, the same as the fold button.
		mrlSenderInfo.setVisibility(View.GONE);
	}

	public void click_cancel(View view) {
		Intent intent = new Intent(this, ActivityCancelBill.class);
		int cancelType = 0;
		// The cancel type comes from the UI state: 0 while the grabbed-deliveryman panel is
		// hidden, 1 once showData or updateLayout has made it visible.
		if (mrlBillToken.getVisibility() == View.GONE) {
			cancelType = 0;
		} else {
			cancelType = 1;
		}

		intent.putExtra("billId", mBillId);
		intent.putExtra("cancelType", cancelType);
		startActivityForResult(intent, RESULT_CODE_CANCEL_BILL);
	}

	/**
	 * The first tap queries the price and disables the tapped view until the response, which
	 * blocks duplicate requests; later taps reuse the loaded detail through showDialog without a
	 * new request.
	 */
	public void onClickPriceDetail(final View view) {

		if (mBillInfo != null) {
			if (mPriceDetailUtils == null) {
				mPriceDetailUtils = new PriceDetailUtils(this);

				view.setEnabled(false);
				mProgress.setVisibility(View.VISIBLE);

				// 查询价格明细
				mPriceDetailUtils.query_price_direct(mBillInfo.billId,
						new PriceDetailUtils.ResponseCallBack() {

							@Override
							public void onResponse(String response) {
								mProgress.setVisibility(View.GONE);
								view.setEnabled(true);

								boolean isQuerySuccess = mPriceDetailUtils
										.dealPriceDetailResult(mPriceDetailUtils,
												mGson, response);
								// Dropping the instance on failure makes the next tap query again
								// instead of showing an empty dialog.
								if (!isQuerySuccess)
									mPriceDetailUtils = null;

							}
						});
			} else {
				mPriceDetailUtils.showDialog();
			}
		}
	}

	private static final int REQUEST_CODE_LOOK_LOCATION = 256;

	public void click_look_location(View view) {
		// A zero in either coordinate counts as a missing source location, so the map screen is
		// not opened.
		if (mBillInfo.sourceLatitude == 0 || mBillInfo.sourceLongitude == 0) {
			Toast.makeText(ActivityToDoorBillInfo.this, "订单信息不全,无法查看信息", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Restores before leaving for the map; onActivityResult resets again only when the map
		// returns RESULT_OK.
		TaskQueryMessage.restore();
		Intent intent = new Intent(this, ActivityDeliveryLocation.class);

		intent.putExtra("key_delivery_location_face_type", 0);
		intent.putExtra("bill_id", mBillInfo.billId);
		intent.putExtra("bill_lat", mBillInfo.sourceLatitude);
		intent.putExtra("bill_lng", mBillInfo.sourceLongitude);
		startActivityForResult(intent,REQUEST_CODE_LOOK_LOCATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Two results matter: a RESULT_OK return from the map, and result code 10 from the cancel
		// screen, which reloads the bill from the server.
		if(requestCode == REQUEST_CODE_LOOK_LOCATION && resultCode== RESULT_OK){
			TaskQueryMessage.reset();
		} else if (requestCode == RESULT_CODE_CANCEL_BILL
				&& resultCode == 10) { // 取消订单页返回的结果码
			query_bill_info();
		}
	}

	public void click_call(View view) {
		if (mBillInfo != null) {
			// Dials the deliveryman through the NotifyActivity helper, using the phone number from
			// the bill or from the latest grab or change notification.
			super.makeCall(this, mBillInfo.deliverymanPhoneNumber);
		}
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and is still passed on to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bridges the HTTP callback to this activity: onSuccess stores the response and posts the tag,
	 * and handleMessage passes both to dealWithResult on the looper the handler was created on.
	 */
	class PostCallBackImpl extends Handler implements PostCallBack {
		String response = null;
		/**
		 * -1 means no tag; dealWithResult treats it like a missing response.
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
		public void onSuccess(String response) {
			this.response = response;
			sendEmptyMessage(tag);
		}
	}

	private void dealWithResult(int tag, String response) {

		// A null response or tag -1 shows the network-error toast; malformed JSON is only logged,
		// and the screen stays as it was.
		if (tag != -1 && response != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				int returnCode = jsonObject.getInt("returnCode");
				switch (tag) {

				case QUERY_BILL:
					if (returnCode == 0) {
						// The whole response object is parsed as a BillInfo, so the bill fields
						// are read from the top level of the response.
						mBillInfo = mGson.fromJson(jsonObject.toString(),
								BillInfo.class);
						showData(mBillInfo);
					} else {
						Toast.makeText(this,
								"查询失败" + jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();

		}
	}

	private void showData(BillInfo billInfo) {
		// UI布局动态刷新

		mrlBillToken.setVisibility(View.GONE);
		mtvLookRoute.setVisibility(View.GONE);
		mrlCancel.setVisibility(View.VISIBLE);

		mtvSenderName.setText(billInfo.senderName);
		mtvSenderPhone.setText(Utils
				.setPhoneSecret(billInfo.senderPhoneNumber));
		mtvTargetAddress.setText(billInfo.targetAddress
				+ billInfo.targetUserInputAddress);
		mtvReceiverName.setText(billInfo.receiverName);
		mtvReceiverPhone.setText(Utils
				.setPhoneSecret(billInfo.receiverPhoneNumber));

		mtvTargetAddress1.setText(billInfo.targetAddress
				+ billInfo.targetUserInputAddress);
		mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
		mtvReceiverName1.setText(billInfo.receiverName);
		mtvReceiverPhone1.setText(Utils
				.setPhoneSecret(billInfo.receiverPhoneNumber));
		mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this,
				billInfo.goodsTypeIds));
		mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");
		mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
		mtvBillSerialNumber.setText(billInfo.billCode);

		// An empty scheduled pickup time means pickup right away.
		if (!TextUtils.isEmpty(billInfo.rapidPickUpTime)) {
			mtvBillPickupTime.setText(Utils
					.transDateTime2CharDes(billInfo.rapidPickUpTime));
		} else {
			mtvBillPickupTime.setText("立即取件");
		}

		mtvEvaluateCost.setText("¥" + Utils.changeF2Y(billInfo.payedPrice)
				+ "元");

		Intent intent = null;
		// States 32 and 64 both fill the deliveryman panel, since 32 falls through to 64; 128,
		// 2048 and 4096 move to their detail screens; any other state, such as 16, only updates
		// the layout.
		switch (Utils.getCurrentState(billInfo.currentStatus)) {
		case 32: // 预约

		case 64: // 立即抢单：
			showDeliverymanInfo(mBillInfo);
			break;
		case 128: // 快递员运输中
			intent = new Intent(this, ActivityBillDetailTransitingTransport.class);
			break;
		case 2048: // 快递员配送中
			intent = new Intent(this, ActivityBillDetailTransitingDelivery.class);
			break;
		case 4096: // 完成
			intent = new Intent(this, ActivityBillDetailTransitingFinish.class);
			break;
		}

		// A redirect hands over mBillInfo with the frame-main face and finishes this screen, so
		// the layout update is skipped.
		if (intent != null) {
			intent.putExtra("key_bill_info", mBillInfo);
			intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG,Beehive_AutoBillActivity.face_framemain);
			startActivity(intent);
			finish();
			return;
		} else {
			updateLayout(Utils.getCurrentState(billInfo.currentStatus),billInfo.rapidPickUpTime);
		}

	}

	/**
	 * Copies the deliveryman fields from the notification into the bill, so later calls and
	 * cancels use the new deliveryman.
	 */
	private void dealWithPushDeliveryman(GrabNotification grab_notify) {
		mBillInfo.deliverymanId = grab_notify.deliverymanId;
		mBillInfo.deliverymanBillCount = grab_notify.billCount;
		mBillInfo.deliverymanMainRateStar = grab_notify.rateStar;
		mBillInfo.deliverymanTrueName = grab_notify.trueName;
		mBillInfo.deliverymanPhoneNumber = grab_notify.phoneNumber;
		mBillInfo.deliverymanHeaderImageURL = grab_notify.headerImageURL;
		showDeliverymanInfo(mBillInfo);
	}

	private void showDeliverymanInfo(BillInfo billInfo) {
		if (billInfo.deliverymanHeaderImageURL != null)
			Utils.showImage(mivDeliverPhoto, billInfo.deliverymanHeaderImageURL,
					R.drawable.header_delivery_default);
		if (billInfo.deliverymanTrueName != null)
			mtvDeliverName.setText(billInfo.deliverymanTrueName);
		
		// Shows the bill count with a 单 suffix and the rating star value after Utils.formatDouble.
		mtvBillNumber.setText(billInfo.deliverymanBillCount + "单");
		
		String rateScore = String.valueOf(Utils.formatDouble(billInfo.deliverymanMainRateStar));
		mtvRateScore.setText(rateScore);
	}

	/**
	 * Sets the header text for any flag but changes visibility only for 16, 32 and 64; other
	 * flags, such as 128, change just the text.
	 */
	private void updateLayout(int flag, String rapidPickupTime) {
		mtvBillStatus.setText(Utils.getCurrentStateDescribe(
				mBillInfo.billType, flag)); // 显示抬头状态

		if (flag == 16) { // 已取消
			mrlBillToken.setVisibility(View.GONE);
			mtvLookRoute.setVisibility(View.GONE);
		} else if (flag == 32) {
			mrlBillToken.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(rapidPickupTime)
					&& !isHalfHourTime(rapidPickupTime)) { //时间相差半小时以内显示查看路线
				mtvLookRoute.setVisibility(View.GONE);
			}else {
				mtvLookRoute.setVisibility(View.VISIBLE);
			}
		} else if (flag == 64) {
			mrlBillToken.setVisibility(View.VISIBLE);
			mtvLookRoute.setVisibility(View.VISIBLE);
			mtvPickupTime.setText(Utils
					.transDate2DelSecond(mBillInfo.beginPickUpTime));
		}
	}

	/**
	 * 判断传入的时间是否距离现在半小时内；
	 * 
	 * @return true为半小时内，false为半小时外；
	 * */
	private boolean isHalfHourTime(String rapidPickupTime) {
		try {
			Date date = Utils.getStrToDate(rapidPickupTime,
					"yyyy-MM-dd HH:mm:ss");
			// 1000l * 60 * 30 is 1,800,000 ms; only a time more than that in the future returns
			// false, and a time in the past gives a negative difference and returns true.
			if (((date.getTime() - System.currentTimeMillis()) > (1000l * 60 * 30))) {
				return false;
			}
		} catch (Exception e) {
			// A parse failure falls through to true, so the route link is shown.
			e.printStackTrace();
		}
		return true;
	}

	private void query_bill_info() {
		// Builds the request body by hand, with mBillId put in as %d.
		String jsonData = String.format(
				"{\n" + "\t\"interface\":\"query_bill\",\n" + "\t\"billId\":%d\n"
						+ "}\n", mBillId);

		new TaskHttpPost(this, jsonData, null, mProgress, new PostCallBackImpl(
				QUERY_BILL)).execute();

	}

	@Override
	public void localMsgCallBack(final GrabNotification grab_notify) {

		// All view and bill updates for a notification are posted to the UI thread through
		// runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i("", "run: processRecNotification " + grab_notify.pushType);
				// Push types handled: 1 is a bill status change, 8 is a cancel, 3 is a deliveryman
				// change; any other type is ignored.
				if (grab_notify.pushType == 1) { // 订单通知
					if (mBillId == grab_notify.billId
							&& Utils.getCurrentState(grab_notify.currentStatus) == 32) {// 抢单
						// A grab moves the layout to the grabbed state and stores the status as
						// 33, then fills in the deliveryman from the notification.
						updateLayout(32,
								mBillInfo.rapidPickUpTime);
						mBillInfo.currentStatus = 33;

						ActivityToDoorBillInfo.this
								.dealWithPushDeliveryman(grab_notify);
					} else if (mBillId == grab_notify.billId
							&& Utils.getCurrentState(grab_notify.currentStatus) == 64) {// 揽件
						// A pickup stores the start time before updateLayout(64), which displays
						// it.
						mBillInfo.beginPickUpTime = grab_notify.beginPickUpTime;
						mBillInfo.currentStatus = 65;
						updateLayout(64,
								mBillInfo.rapidPickUpTime);

					} else if (mBillId == grab_notify.billId
							&& Utils.getCurrentState(grab_notify.currentStatus) == 128) {// 运输中，跳转运输详情页面
						// With flag 128, updateLayout only changes the header text, because this
						// screen is about to be replaced.
						updateLayout(128,
								mBillInfo.rapidPickUpTime);
						mBillInfo.currentStatus = 129;
						Intent intent = new Intent(
								ActivityToDoorBillInfo.this,
								ActivityBillDetailTransitingTransport.class);

						// A price of -1 or less means the notification carries no price, so the
						// stored price is kept.
						if (grab_notify.price > -1) {
							mBillInfo.price = grab_notify.price;
						}

						mBillInfo.lockCode = grab_notify.lockCode;
						mBillInfo.boxCode = grab_notify.boxCode;
						mBillInfo.lastZipCode = grab_notify.lastZipCode;
						mBillInfo.boxSpecsType = grab_notify.boxSpecsType;
						mBillInfo.signCode = grab_notify.signCode;

						intent.putExtra("key_bill_info", mBillInfo);
						intent.putExtra(
								Beehive_AutoBillActivity.KEY_FACE_TAG,
								Beehive_AutoBillActivity.face_framemain);
						startActivity(intent);
						// Closes the cancel and location screens so that neither stays open for a
						// bill that is already in transport.
						ActivityManager.getInstance().finishActivity(
								ActivityCancelBill.class);
						ActivityManager.getInstance().finishActivity(
								ActivityDeliveryLocation.class);
						finish();

					}
				} else if (grab_notify.pushType == 8) {// 订单被取消通知
					// The cancel dialog is shown on whatever activity is current, whatever the
					// billId; only when it is dismissed and the billId matches does this screen
					// close its child screens and switch to the cancelled layout.
					Dialog dialog = Utils
							.cancelBillNotify(ActivityManager.getInstance()
									.currentActivity());
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (mBillId == grab_notify.billId) {
								ActivityManager.getInstance().finishActivity(
										ActivityCancelBill.class);
								ActivityManager.getInstance().finishActivity(
										ActivityDeliveryLocation.class);
								updateLayout(16,
										null);
							}
						}
					});
				} else if (grab_notify.pushType == 3) {//快递员更换（原单已经抢了但是换了快递员）
					if (mBillId == grab_notify.billId) {
						dealWithPushDeliveryman(grab_notify);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Restores before the superclass teardown so that a destroy without a pause still leaves
		// reset and restore paired.
		TaskQueryMessage.restore();
		super.onDestroy();
	}
}
