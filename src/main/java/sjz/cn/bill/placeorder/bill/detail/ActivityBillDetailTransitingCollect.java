/*
 * Shows the details of one order passed in through the launching Intent as a serialized BillInfo,
 * and lets the user act on it: notify the receiver by SMS, rate the service, view the price
 * breakdown, call the courier or place the same order again. onCreate binds the views first and
 * then fills them from the BillInfo, so showData can rely on every view field being set. A
 * per-bill count kept in PrefUtils caps receiver SMS notifications at three, and the notify button
 * is greyed once the cap is reached. Network calls go through TaskHttpPost with callbacks that
 * update the views when a reply arrives.
 */
package sjz.cn.bill.placeorder.bill.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.ActivityServiceComment;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
*
* Function: 显示待付款、待送单、处理中、运送中订单详情界面
* 
*/
public class ActivityBillDetailTransitingCollect extends BaseActivity {
	TextView mtvBillStatus;// 订单状态
	ImageView mivArrowFold;// 顶部初始化箭头
	TextView mtvTargetAddress, mtvReceiverName, mtvReceiverPhone;// 顶部详情部分收件人信息
	TextView mtvBillSerialNumber;//订单流水号
	TextView mtvTargetAddress1, mtvTargetAddressDetail, mtvReceiverName1, mtvReceiverPhone1;// 底部收件人信息
	RelativeLayout mrlSenderInfo;// 发件人信息隐藏模块
	TextView mtvSenderName, mtvSenderPhone;// 发件人信息
	RelativeLayout mrlBillUnToken, mrlBillToken;// 是否被追踪者或被推送到状态
	ImageView mivDeliverPhoto;// 追踪者头像
	TextView mtvDeliverName;// 追踪者姓名
	TextView mtvBillNumber, mtvRateScore;// 追踪总单量
	RelativeLayout mrlGoodsType;// 物品类型和重量布局
	TextView mtvGoodsType;// 物品类型
	TextView mtvWeight;// 物品重量
	TextView mtvOrderTime;// 下单时间

	TextView mtvSignCode;// 顿砼码
	TextView mtvLockId;// 铁将军id
	
	TextView mtvEvaluateCost;
	View mProgress;
	PriceDetailUtils mPriceDetailUtils;
	
	Button mbtnNotify;//通知收件人
	Button mbtnEvaluate;
	
	/**
	 * Request code used to open the rating screen; onActivityResult matches it to know the result
	 * belongs to that screen.
	 */
	public static final int REQUEST_EVALUATE = 100;
	
	private Intent mIntent;
	private BillInfo mBillInfo;
	Gson mGson;
	/**
	 * Id of the shown bill, used in the SMS-count preference key and in the price and bill
	 * queries; it stays 0 until a BillInfo has been read.
	 */
	int mBillId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail_transiting_collect);
		// The Intent is kept so that initData can read the bill from it after the views are bound.
		mIntent = getIntent();
		mGson = new Gson();
		// initView must run before initData, because showData writes into the view fields that
		// initView assigns.
		initView();
		initData();
	}

	private void initView() {
		mtvBillStatus = (TextView) findViewById(R.id.tv_bill_status_token);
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
		mrlBillUnToken = (RelativeLayout) findViewById(R.id.rl_bill_status_send);
		mrlBillToken = (RelativeLayout) findViewById(R.id.rl_bill_status_token);
		mivDeliverPhoto = (ImageView) findViewById(R.id.iv_deliver_photo);
		mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
		mtvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
		mtvRateScore = (TextView) findViewById(R.id.tv_rate_score);
		mrlGoodsType = (RelativeLayout) findViewById(R.id.rl_goods_type_content_and_weight);
		mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
		mtvWeight = (TextView) findViewById(R.id.tv_weight);
		mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
		
		mProgress = findViewById(R.id.view_progress);
		
		mtvSignCode = (TextView) findViewById(R.id.tv_sign_code);
		mtvLockId = (TextView) findViewById(R.id.tv_lock_id);
		
		mbtnNotify = (Button)findViewById(R.id.btn_notify);
		mbtnEvaluate = (Button)findViewById(R.id.btn_evaluate);
		
		mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);
	}

	private void initData() {
		// When the extra is missing, nothing is shown and mBillId keeps its default of 0.
		mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
		if (mBillInfo != null) {
			mBillId = mBillInfo.billId;
			showData(mBillInfo);
		}
		
		// 短信通知次数已达上限时置灰通知按钮
		if(PrefUtils.getInt(ActivityMainBill.Notify_Time_Key+mBillId, 0)>=3){
			mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
			// -1 is the colour int 0xFFFFFFFF, which is opaque white text on the disabled
			// background.
			mbtnNotify.setTextColor(-1);
		}
	}
	
	/***********************************************************************************************************/
	/***********************************************************************************************************/
	//按钮的onclick事件
	/***********************************************************************************************************/
	/***********************************************************************************************************/

	/**
	 * 点击再次下单事件
	 * 
	 * @param v
	 */
	public void click_again_bill(View v) {
		if(mBillInfo != null){
			// The main screen is found through ActivityManager; when it is no longer alive, the
			// order data is not handed over, but the bill screens are still closed.
			Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
			if(activity!=null){
				((ActivityMain) activity).init_again_bill_data(1, mBillInfo);
			}
			// Both the bill list screen and this screen are closed so the user returns to the main
			// screen.
			ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
			this.finish();
		}
	}
	
	/**
	 * 点击通知收件人事件
	 * 
	 * @param v
	 */
	public void click_nofify(View v) {
		// The same three-send limit as in initData is checked here, so a greyed button still shows
		// a message and sends nothing.
		if(PrefUtils.getInt(ActivityMainBill.Notify_Time_Key+mBillId, 0)>=3){
			MyToast.showToast(this,"已发送短信超过最大次数3次!", 0);
		}else{
			if(mBillInfo != null)
				send_sms_to_receiver(mBillInfo.billId);
		}
	}

	/**
	 * 点击点评事件
	 * 
	 * @param v
	 */
	public void click_evaluate(View v) {
		Intent intent = new Intent(this,ActivityServiceComment.class);
		intent.putExtra("key_bill_info", mBillInfo);
		// The result comes back in onActivityResult under REQUEST_EVALUATE.
		startActivityForResult(intent, REQUEST_EVALUATE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    //根据上面发送过去的请求吗来区别
	    super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_EVALUATE) {
            // A result code of 256 from the rating screen hides the rate button so the same bill
            // cannot be rated again from this screen.
            if(resultCode == 256) {
                mbtnEvaluate.setVisibility(View.GONE);
            }
        }
	}

	/**
	 * 显示发送方信息
	 * 
	 * @param v
	 */
	public void click_unfoldInfo(View v) {
		mrlSenderInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏起项
	 * 
	 * @param v
	 */
	public void click_foldInfo(View v) {
		mrlSenderInfo.setVisibility(View.GONE);
	}

	/**
	 * 发件人信息空白区域点击事件
	 * 
	 * @param v
	 */
	public void click_empty_block(View v) {
		mrlSenderInfo.setVisibility(View.GONE);
	}
	
	
	/**
	 * 点击费用明细事件
	 * 
	 * @param view
	 */
	public void onClickPriceDetail(final View view) {
		// Only the first click, or the first click after a failed query, queries the server; once
		// a query succeeds, the kept instance just shows its dialog again.
		if(mPriceDetailUtils == null){
			mPriceDetailUtils = new PriceDetailUtils(this);
			// The button is disabled and the progress view shown while the query runs, so repeated
			// taps cannot start a second query.
			view.setEnabled(false);
			mProgress.setVisibility(View.VISIBLE);
			mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
				@Override
				public void onResponse(String response) {
					mProgress.setVisibility(View.GONE);
					view.setEnabled(true);
					boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils,mGson, response);
					if(!isQuerySuccess){
						// Clearing the helper after a failure makes the next click create a new
						// one and query again.
						mPriceDetailUtils = null;
					}
				}
			});
		}else{
			mPriceDetailUtils.showDialog();
		}
	}
	
	/**
	 * 拨打物流方电话
	 * @param v
	 */
	public void click_call(View v){
		// Nothing happens when the courier phone number is missing.
		if(mBillInfo != null && mBillInfo.deliverymanPhoneNumber!=null){
			super.makeCall(this, mBillInfo.deliverymanPhoneNumber);
		}
	}
	
	/**
	 * 返回按钮事件
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		this.finish();
	}
	
	/**
	 * 监听返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity is finished on Back and the key event is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/***********************************************************************************************************/
	/***********************************************************************************************************/
	//数据显示
	/***********************************************************************************************************/
	/***********************************************************************************************************/
	
	private void dealWithResult(int tag, String response) {
		System.out.println("取消订单原因："+ response);
		// A tag of -1, meaning the callback was never given a tag, or a null response is shown as
		// a network error toast.
		if (tag != -1 && response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int returnCode = jsonObject.getInt("returnCode");
				switch (tag) {
				case QUERY_BILL:
					if (returnCode == 0) {
						// On success the whole reply object is parsed into a new BillInfo, which
						// replaces the one from the Intent before it is shown.
						mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
						showData(mBillInfo);
					} else {
						Toast.makeText(this, "查询失败" + jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// A reply without a returnCode, or one that is not JSON, is only logged; no
				// message is shown to the user.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The parameter hides the field of the same name, so every value shown here comes from the
	 * argument, and only mBillId is written back to a field.
	 */
	private void showData(BillInfo mBillInfo) {
		// 显示订单状态
		mtvBillStatus.setText(Utils.getCurrentStateDescribe(mBillInfo.billType, mBillInfo.currentStatus));

		// topbar
		// 显示发件人信息
		mtvSenderName.setText(mBillInfo.senderName);
		// Phone numbers are passed through Utils.setPhoneSecret before display, both here and for
		// the receiver fields below.
		mtvSenderPhone.setText(Utils.setPhoneSecret(mBillInfo.senderPhoneNumber));
		// 显示收件人信息
		mtvTargetAddress.setText(mBillInfo.targetAddress + mBillInfo.targetUserInputAddress);
		mtvReceiverName.setText(mBillInfo.receiverName);
		mtvReceiverPhone.setText(Utils.setPhoneSecret(mBillInfo.receiverPhoneNumber));

		// middle
		// 显示收件人信息
		mtvTargetAddress1.setText(mBillInfo.targetAddress + mBillInfo.targetUserInputAddress);
		mtvTargetAddressDetail.setText(mBillInfo.targetAddressDetail);
		mtvReceiverName1.setText(mBillInfo.receiverName);
		mtvReceiverPhone1.setText(Utils.setPhoneSecret(mBillInfo.receiverPhoneNumber));

		// 显示物品信息
		mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
		// The stored weight is divided by 1000 and shown with the kilogram unit.
		mtvWeight.setText(mBillInfo.objectWeight / 1000 + "公斤");

		// 显示下单时间
		mtvOrderTime.setText(Utils.transDate2DelSecond(mBillInfo.creationTime));
		
		// 显示评估费用
		mtvEvaluateCost.setText("¥" + Utils.changeF2Y(mBillInfo.payedPrice) + "元");
		// The bill id is refreshed here so that later SMS and price queries use the bill that is
		// shown.
		mBillId = mBillInfo.billId;
		
		// 显示顿砼码
		if(mBillInfo.signCode != null) {
		    mtvSignCode.setText(mBillInfo.signCode);
		}
		
		// 显示铁将军id
		if(!TextUtils.isEmpty(mBillInfo.lockCode)) {
		    mtvLockId.setText(mBillInfo.lockCode);
		} else {
		    mtvLockId.setText("无");
		}

		if (mBillInfo.deliverymanHeaderImageURL != null) {
			Utils.showImage(mivDeliverPhoto, mBillInfo.deliverymanHeaderImageURL,
					R.drawable.header_delivery_default);
		}

		if (mBillInfo.deliverymanTrueName != null) {
			mtvDeliverName.setText(mBillInfo.deliverymanTrueName);
		}
		String rateScore = String.valueOf(Utils.formatDouble(mBillInfo.deliverymanMainRateStar));
		mtvRateScore.setText(rateScore);
		// The courier block is always made visible, even when the name and header image fields are
		// null.
		mrlBillToken.setVisibility(View.VISIBLE);
		// 显示追单总数
		mtvBillNumber.setText(mBillInfo.deliverymanBillCount + "单");
		
		//如果已经评价，则隐藏评价按钮
		if(Utils.isHasRated(mBillInfo.currentStatus)){
			mbtnEvaluate.setVisibility(View.GONE);
		}else{
			mbtnEvaluate.setVisibility(View.VISIBLE);
		}	
		
	     // 显示订单流水号
        if(mBillInfo.billCode != null) {
            mtvBillSerialNumber.setText(mBillInfo.billCode);
        }
	}

	/***********************************************************************************************************/
	/***********************************************************************************************************/
	//网络连接部分
	/***********************************************************************************************************/
	/***********************************************************************************************************/
	
	private void send_sms_to_receiver(final int billId) {
		// The request body is built with String.format, where %d inserts the bill id as a plain
		// JSON number.
		String json = String.format("{\n    \"interface\": \"send_sms_to_receiver\",\n    \"billId\": %d\n}", billId);
		new TaskHttpPost(this, json, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String response) {
				if(response == null){
					Toast.makeText(ActivityBillDetailTransitingCollect.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}else{
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						int returnCode = jsonObject.getInt("returnCode");
						if(returnCode == 0){
							// The count is read again from PrefUtils at reply time, not taken from
							// a cached value, so sends made from other screens with the same key
							// are counted too.
							int sms_notify_times = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key+billId, 0);
							sms_notify_times++;
							PrefUtils.setInt(ActivityMainBill.Notify_Time_Key+billId, sms_notify_times);
							// For example, after the third successful send the count becomes 3, so
							// the button is greyed right away, and later clicks are stopped by
							// click_nofify.
							if(sms_notify_times>=3){
								mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
								mbtnNotify.setTextColor(-1);
							}
							Toast.makeText(ActivityBillDetailTransitingCollect.this, "成功通知收件人！", Toast.LENGTH_SHORT).show();
						}else{
							// Any non-zero returnCode is reported with the same message that the
							// order has already been delivered.
							Toast.makeText(ActivityBillDetailTransitingCollect.this, "此订单已派送完成！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ActivityBillDetailTransitingCollect.this, "通知收件人失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).execute();
	}

	private final int QUERY_BILL = 101;
	private void query_bill_info() {
		// Builds the query_bill request for the current mBillId; the reply comes back through
		// PostCallBackImpl with the QUERY_BILL tag.
		String json = String.format("{\n\t\"interface\":\"query_bill\",\n\t\"billId\":%d\n}\n", mBillId);
		new TaskHttpPost(this, json, null, mProgress, new PostCallBackImpl(QUERY_BILL)).execute();
	}

	/**
	 * Bridges the HTTP callback to a Handler: onSuccess stores the reply and posts a message whose
	 * what is the tag, and handleMessage then passes that tag and the stored reply to
	 * dealWithResult.
	 */
	class PostCallBackImpl extends Handler implements PostCallBack {
		String response = null;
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
			// The reply is stored in the field before the message is sent, because the message
			// carries only the tag and handleMessage reads the reply from that field.
			sendEmptyMessage(tag);
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
}
