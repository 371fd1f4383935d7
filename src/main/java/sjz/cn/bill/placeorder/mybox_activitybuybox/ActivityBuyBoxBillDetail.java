/*
 * Shows the detail screen for one box-purchase bill passed in through the intent, filling views
 * and choosing one operation button from the bill's numeric currentStatus. That same status drives
 * showAddressInfo, showLogisticsInfo, showBmBtn and click_operation, so a new status value needs a
 * case in each of them. Operations post a small JSON body through TaskHttpPost. On success they
 * set RESULT_OK so the calling list refreshes, and then they finish, show a follow-up dialog, or
 * requery and redraw through dealWithResult and showData. Results from the payment and send-back
 * screens come back through onActivityResult, and leaving by the back key goes through onBack,
 * which returns mModifyOrPaySuccess.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.adapter.AdapterAction;
import sjz.cn.bill.placeorder.mybox_activitybuybox.adapter.AdapterActivityBill;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BoxBillInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BuyBoxBill;

/**
 * Reads its bill from the intent extra "key_boxbills_info" and never writes it back there; the
 * only later change is a wholesale replacement of mBoxBillInfo after a server requery.
 */
public class ActivityBuyBoxBillDetail extends BaseActivity {
    ScrollView mScrollView;
	View mProgressView;

	ImageView mivBox;
	TextView mtvBillStatus;
	TextView mtvBoxSpecsNum;
	TextView mtvBoxBillPrice;
	TextView mtvBillCreationTime;
	View mrlSenderAddress;
	View mrlReceiverAddress;
	View mvwDivider;
	TextView mtvSendBackInfo;
	TextView mtvSenderAddress;
	TextView mtvSenderNamePhone;
	TextView mtvReceiverAddress;
	TextView mtvReceiverNamePhone;
	TextView mtvBillCode;
	View mrlExpressName;
	View mrlLogisticsCode;
	TextView mtvExpressName;
	TextView mtvLogisticsCode;
	ListView mListView;
	Button mbtnOperation;
	View mrlRemark;
	TextView mtvRemark;

	/**
	 * The bill that every display and operation method reads; dealWithResult replaces it, and it
	 * must be non-null before showData or any click handler runs.
	 */
	BoxBillInfo mBoxBillInfo;
	Gson mGson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buybox_bills_detail);
		// initView must run before initData because showData writes straight into the views it
		// looks up.
		initView();
		initData();
	}

	private void initView() {
	    mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mProgressView = findViewById(R.id.view_progress);

		mivBox = (ImageView) findViewById(R.id.iv_box);
		mtvBillStatus = (TextView) findViewById(R.id.tv_bill_status);
		mtvBoxSpecsNum = (TextView) findViewById(R.id.tv_boxbill_specs_num);
		mtvBoxBillPrice = (TextView) findViewById(R.id.tv_boxbill_price);
		mtvBillCreationTime = (TextView) findViewById(R.id.tv_bill_creationtime);
		mrlSenderAddress = findViewById(R.id.rl_sender_address);
		mrlReceiverAddress = findViewById(R.id.rl_receiver_address);
		mvwDivider = findViewById(R.id.vw_divider);
		mtvSendBackInfo = (TextView) findViewById(R.id.tv_send_back_info);
		mtvSenderAddress = (TextView) findViewById(R.id.tv_sender_address);
		mtvSenderNamePhone = (TextView) findViewById(R.id.tv_sender_name_phone);
		mtvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
		mtvReceiverNamePhone = (TextView) findViewById(R.id.tv_receiver_name_phone);
		mtvBillCode = (TextView) findViewById(R.id.tv_bill_code);
		mrlExpressName = findViewById(R.id.rl_express_name);
		mrlLogisticsCode = findViewById(R.id.rl_logistics_code);
		// The express and logistics rows start hidden; showLogisticsInfo reveals them for statuses
		// 2, 3, 5 and 6 only.
		mrlExpressName.setVisibility(View.GONE);
		mrlLogisticsCode.setVisibility(View.GONE);
		mtvExpressName = (TextView) findViewById(R.id.tv_express_name);
		mtvLogisticsCode = (TextView) findViewById(R.id.tv_logistics_code);
		mListView = (ListView) findViewById(R.id.lv_action_list);
		mbtnOperation = (Button) findViewById(R.id.btn_operation);
		mrlRemark = findViewById(R.id.rl_remark);
		mtvRemark = (TextView) findViewById(R.id.tv_remark);
	}

	private void initData() {
		// goPayment uses the same key when it hands the bill on to ActivityBuyBox.
		mBoxBillInfo = (BoxBillInfo) getIntent().getSerializableExtra("key_boxbills_info");
		// Without a bill the screen keeps its layout defaults and nothing else is filled in.
		if (mBoxBillInfo == null){
			MyToast.showToast(this, "数据不完整");
			return;
		}

		showData();
	}
	
	private void showData(){
		Utils.showImageWithoutCache(mivBox, Utils.getAbsoluteURL(mBoxBillInfo.photoURL), R.drawable.app_logo);
		mtvBillStatus.setText(AdapterActivityBill.getStatusDes(mBoxBillInfo.currentStatus));
		// For example, specsType "M" with buyCount 3 shows "(M/3个)".
		mtvBoxSpecsNum.setText("(" + mBoxBillInfo.specsType + "/" + mBoxBillInfo.buyCount + "个)");
		// The shown amount is unit price times count, so price 10 with buyCount 3 passes 30 to
		// formatMoney.
		mtvBoxBillPrice.setText(Utils.formatMoney(mBoxBillInfo.price * mBoxBillInfo.buyCount) + "元");
		// Statuses 0 to 4 show the creation time, while 5 and 6 show the send-back time and reveal
		// the send-back info link.
		if (mBoxBillInfo.currentStatus < 5){
			mtvBillCreationTime.setText(mBoxBillInfo.creationTime);
		}else {
			mtvBillCreationTime.setText(mBoxBillInfo.sendBackTime);
			mtvSendBackInfo.setVisibility(View.VISIBLE);
		}
		mtvBillCode.setText(mBoxBillInfo.billCode);
		mtvExpressName.setText(mBoxBillInfo.logisticsCompanyName);
		mtvLogisticsCode.setText(mBoxBillInfo.logisticsNumber);
		// TextUtils.isEmpty treats null like "", so the remark row is only revealed when there is
		// real text.
		if (!TextUtils.isEmpty(mBoxBillInfo.remarks)){
			mrlRemark.setVisibility(View.VISIBLE);
			mtvRemark.setText(mBoxBillInfo.remarks);
		}
		
		showAddressInfo(mBoxBillInfo);
		showLogisticsInfo();
		showAction(mBoxBillInfo);
		showBmBtn();
	}

	private void showAddressInfo(BoxBillInfo info){
		mtvReceiverAddress.setText(info.targetProvinceRegion + info.targetCityRegion + info.targetAreaRegion + info.targetAddress);
		// The spacer's width depends on the receiver TextView's paint, and the sender line reuses
		// the same spacer.
		String blankString = getBlankString(mtvReceiverNamePhone);
		mtvReceiverNamePhone.setText(info.receiverName + blankString + info.receiverPhoneNumber);

		// Statuses 0, 1 and 4 hide the sender block and its divider, statuses 2, 3, 5 and 6 fill
		// it in, and any other value leaves it as the layout defines it.
		switch (mBoxBillInfo.currentStatus) {
			case 0://待付款
			case 1://待发货
			case 4://已取消
				mrlSenderAddress.setVisibility(View.GONE);
				mvwDivider.setVisibility(View.GONE);
				break;
			case 2://已发货
			case 3://处理中
			case 5://已完成
			case 6://已回寄
				mtvSenderAddress.setText(info.senderProvinceRegion + info.senderCityRegion + info.senderAreaRegion + info.senderAddress);
                mtvSenderNamePhone.setText(info.senderName + blankString + info.senderPhoneNumber);
				break;
			default:
				break;
		}

	}

	/**
	 * Builds a run of spaces about 11dp wide in tv's font; if 11dp is 33px and a space measures
	 * 8px, 33/8 = 4.125 truncates to 4 spaces.
	 */
	private String getBlankString(TextView tv) {
		float width = tv.getPaint().measureText(" ");
		int blankNumber = (int) (Utils.dip2px(11) / width);
		String blankString = "";
		for (int i = 0; i < blankNumber; i++){
			blankString += " ";
		}
		return blankString;
	}
	
	private void showLogisticsInfo(){
		// Uses the same status set that fills the sender address, so the logistics rows and the
		// sender block appear together.
		if (mBoxBillInfo.currentStatus == 2 || mBoxBillInfo.currentStatus == 3 || mBoxBillInfo.currentStatus == 5 || mBoxBillInfo.currentStatus == 6){
			mrlExpressName.setVisibility(View.VISIBLE);
			mrlLogisticsCode.setVisibility(View.VISIBLE);
		}
	}

	private void showAction(BoxBillInfo info) {
		// The null check is on action_list, but the adapter is built from
		// getAction_list_buy_box(); when the check fails, the list keeps whatever adapter it had.
		if (info == null || info.action_list == null) {
			return;
		}
		
		AdapterAction adapter = new AdapterAction(this, info.getAction_list_buy_box());
		mListView.setAdapter(adapter);
		ViewTreeObserver viewTreeObserver = mListView.getViewTreeObserver();
		// The listener removes itself on its first call, so each showAction call scrolls the outer
		// ScrollView to the top once, after the list has been laid out.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){//布局完成后ScrollView滑动到顶部
			@Override  
            public void onGlobalLayout() {
				// The observer is fetched again rather than captured, and removal is guarded by
				// isAlive because removing from a dead ViewTreeObserver throws
				// IllegalStateException.
				if(mListView.getViewTreeObserver().isAlive()) {
					mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				mScrollView.scrollTo(0, 0);
            }  
        });
	}

	private void showBmBtn() {
		// The labels here must stay in step with the actions in click_operation: status 0 pays, 2
		// confirms receipt, 3 sends back and 4 deletes, while 1, 5 and 6 hide the button.
		switch (mBoxBillInfo.currentStatus) {
		case 0: //待付款
			mbtnOperation.setVisibility(View.VISIBLE);
			mbtnOperation.setText("去付款");
			break;
		case 1: //待发货
			mbtnOperation.setVisibility(View.GONE);
			break;
		case 2: //已发货
			mbtnOperation.setVisibility(View.VISIBLE);
			mbtnOperation.setText("确认收件");
			break;
		case 3: //处理中
			mbtnOperation.setVisibility(View.VISIBLE);
			mbtnOperation.setText("回寄");
			break;
		case 4: //已取消
			mbtnOperation.setVisibility(View.VISIBLE);
			mbtnOperation.setText("删除");
			break;
		case 5: //已完成
		case 6: //回寄
			mbtnOperation.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * These request codes tell onActivityResult which child screen answered: ActivityBuyBox for
	 * 100 and ActivitySendBack for 101.
	 */
	private final int REQUEST_CODE_TO_PAY = 100;
	private final int REQUEST_CODE_TO_SEND_BACK = 101;
	/**
	 * -1 equals Activity.RESULT_OK and 0 equals RESULT_CANCELED, so after a successful payment or
	 * modify, leaving through onBack reports RESULT_OK.
	 */
	private int mModifyOrPaySuccess = 0;//修改，支付成功则为-1，否则为0
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_TO_PAY && resultCode == RESULT_OK){
			mModifyOrPaySuccess = -1;
			if (data != null){
				// Falls back to the current bill's id when the child screen returns no billId
				// extra.
				int billId = data.getIntExtra("billId", mBoxBillInfo.billId);
				boolean isPay = data.getBooleanExtra("isPay", false);
				// With data null only the flag is set, and the screen shows the old bill until it
				// is left.
				if (isPay){//去支付
					onBack(null);//支付后退出当前页
				}else{
					queryBillDetail(billId, mProgressView);//重新查询信息进行显示
				}
			}
		}else if (requestCode == REQUEST_CODE_TO_SEND_BACK && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Called from the layout and from the back key with a null view; it overrides any earlier
	 * setResult with mModifyOrPaySuccess.
	 */
	public void onBack(View v) {
		setResult(mModifyOrPaySuccess);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that the result code set in onBack is always the one
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ///业务逻辑///////////////////
	
	public void onContactService(View v) {
		// Builds a two-action dialog: close simply dismisses, and call dismisses before dialing
		// the service number stored in LocalConfig's user info.
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.buybox_dlg_relative_server, null);
		((RelativeLayout) view.findViewById(R.id.rl_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((RelativeLayout) view.findViewById(R.id.rl_call_server)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				makeCall(ActivityBuyBoxBillDetail.this, LocalConfig.getUserInfo().servicePhoneNumber);
			}
		});
		Utils.setDialogParams(this, dialog, view, true, false);
		dialog.show();
	}

	/**
	 * Only statuses 0, 2, 3 and 4 act; the others fall through silently, matching the button being
	 * hidden for them.
	 */
	public void click_operation(View view) {	
		switch (mBoxBillInfo.currentStatus) {
		case 0: //待付款
			goPayment(view);
			break;
		case 1: //待发货
			break;
		case 2: //已发货
			showConfirmDlg(mBoxBillInfo);
			break;
		case 3: //处理中
			// billId is the only extra, and the answer returns under REQUEST_CODE_TO_SEND_BACK.
			Intent intent = new Intent(this, ActivitySendBack.class);
			intent.putExtra("billId", mBoxBillInfo.billId);
			startActivityForResult(intent, REQUEST_CODE_TO_SEND_BACK);
			break;
		case 4: //已取消
			showDeleteDlg(mBoxBillInfo);
			break;
		case 5: //已完成
			break;
		case 6: //回寄
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the whole bill plus the FROM_BILL_LIST flag; onActivityResult reads the billId and
	 * isPay extras from the reply.
	 */
	public void goPayment(View view){
		Intent intent = new Intent(this, ActivityBuyBox.class);
		intent.putExtra("key_boxbills_info", mBoxBillInfo);
		intent.putExtra(ActivityBuyBox.FROM_BILL_LIST, true);
		startActivityForResult(intent, REQUEST_CODE_TO_PAY);
	}

	private void showCancelDlg(final BuyBoxBill boxBill) {
		// The right button cancels through cancelBill, and the left one only closes the dialog.
		new DialogUtils(this, 2).setHint("确定取消订单").setDialogParams(true, false).setBtnLeftText("取消")
				.setBtnRightText("确定").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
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
		// Shown after a confirmed receipt; the right button opens ActivitySendBack with
		// ConfirmOperateDone set, and the left one finishes with the RESULT_OK already set by
		// confirmReceiveBill.
		new DialogUtils(this, 2).setTitle("确认成功")
				.setHint("加入共享快盆，回寄快盆至公司，委托公司运营，可获得共享收益，查看详情可参考活动介绍，是否回寄？")
				.setDialogParams(true, false).setBtnLeftText("暂不回寄").setBtnRightText("回寄")
				.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
					@Override
					public void onClickRight() {
						Intent intent = new Intent(ActivityBuyBoxBillDetail.this, ActivitySendBack.class);
						intent.putExtra("billId", boxBill.billId);
						intent.putExtra("ConfirmOperateDone", true);
						startActivityForResult(intent, REQUEST_CODE_TO_SEND_BACK);
					}

					@Override
					public void onClickLeft() {
						finish();
					}
				}).show();
	}

	private void showConfirmDlg(final BuyBoxBill boxBill){
		// Confirming calls sign_buy_box_bill through confirmReceiveBill; declining just closes the
		// dialog.
		new DialogUtils(this, 2).setHint("确定已收到货物?")
		.setDialogParams(true, true).setBtnLeftText("没有").setBtnRightText("确认").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
			@Override
			public void onClickRight() {
				confirmReceiveBill(boxBill);
			}

			@Override
			public void onClickLeft() {				
			}
		}).show();
	}

	private void showDeleteDlg(final BuyBoxBill boxBill){
		// Confirming calls deleteBill, which finishes the screen on success.
		new DialogUtils(this, 2).setHint("确定删除订单")
		.setDialogParams(true, false).setBtnLeftText("取消").setBtnRightText("删除").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
			@Override
			public void onClickRight() {
				deleteBill(boxBill);
			}
			@Override
			public void onClickLeft() {
			}
		}).show();
	}

	///业务网络请求////////////////////
	
	private void queryBillDetail(int billId, final View tipView) {
		// The result is set before the request, so the list refreshes even when this query fails.
		setResult(RESULT_OK);//需要刷新列表
		String interfaceName = "query_buy_box_bill_details";
		// billId goes in through %d, so it is sent unquoted; for example, 42 gives "billId": 42.
		String params = "{\n\t\"interface\": \"%s\",\n\t\"billId\": %d\n}";
		params = String.format(params, interfaceName, billId);
		new TaskHttpPost(this, params, null, tipView, new PostCallBack() {
			@Override
			public void onSuccess(String rst) {
				// A null response is treated as a network failure.
				if (rst == null) {
					MyToast.showToast(ActivityBuyBoxBillDetail.this, getString(R.string.network_error));
				} else {
					try {
						JSONObject json = new JSONObject(rst);
						int returnCode = json.getInt("returnCode");
						// Only returnCode 0 changes the screen; any other code shows nothing.
						if (returnCode == 0) {
							dealWithResult(json);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.showToast(ActivityBuyBoxBillDetail.this, "数据格式错误");
					}
				}
			}
		}).execute();
	}

	private void dealWithResult(JSONObject json) throws JSONException {
		// A missing billInfo key throws JSONException here, which the caller's catch turns into
		// the data-format toast.
		BoxBillInfo billInfo = mGson.fromJson(json.getJSONObject("billInfo").toString(), BoxBillInfo.class);
		if (billInfo != null){
			mBoxBillInfo = billInfo;
			// Reruns the whole display pipeline with the new bill, including a fresh list adapter
			// and a new button state.
			showData();
		}
	}

	private void cancelBill(final BuyBoxBill boxBill) {
		String interfaceName = "cancel_buy_box_bill";
		String params = "{\n\t\"interface\": \"%s\",\n\t\"billId\": %d\n}";
		params = String.format(params, interfaceName, boxBill.billId);
		new TaskHttpPost(this, params, null, mProgressView, new PostCallBack() {
			@Override
			public void onSuccess(String rst) {
				if (rst == null) {
					MyToast.showToast(ActivityBuyBoxBillDetail.this, getString(R.string.network_error));
				} else {
					try {
						JSONObject json = new JSONObject(rst);
						int returnCode = json.getInt("returnCode");
						// Any other return code leaves the screen as it is, and parse errors are
						// only logged.
						if (returnCode == 0) {
							MyToast.showToast(ActivityBuyBoxBillDetail.this, "取消成功");
							setResult(RESULT_OK);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}
		
	private void confirmReceiveBill(final BuyBoxBill boxBill) {
		String interfaceName = "sign_buy_box_bill";
		String params = "{\n\t\"interface\": \"%s\",\n\t\"billId\": %d\n}";
		params = String.format(params, interfaceName, boxBill.billId);
		new TaskHttpPost(this, params, null, mProgressView, new PostCallBack() {
			@Override
			public void onSuccess(String rst) {
				if (rst == null) {
					MyToast.showToast(ActivityBuyBoxBillDetail.this, getString(R.string.network_error));
				} else {
					try {
						JSONObject json = new JSONObject(rst);
						int returnCode = json.getInt("returnCode");
						if (returnCode == 0) {
							MyToast.showToast(ActivityBuyBoxBillDetail.this, "收货成功");
							setResult(RESULT_OK);
							// The screen stays open here, and the follow-up dialog decides whether
							// to send back or finish.
							showSendBackDlg(boxBill);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}
	
	private void deleteBill(final BuyBoxBill boxBill) {
		String interfaceName = "delete_buy_box_bill";
		String params = "{\n\t\"interface\": \"%s\",\n\t\"billId\": %d\n}";
		params = String.format(params, interfaceName, boxBill.billId);
		new TaskHttpPost(this, params, null, mProgressView, new PostCallBack() {
			@Override
			public void onSuccess(String rst) {
				if (rst == null) {
					MyToast.showToast(ActivityBuyBoxBillDetail.this, getString(R.string.network_error));
				} else {
					try {
						JSONObject json = new JSONObject(rst);
						int returnCode = json.getInt("returnCode");
						// Unlike cancel and confirm, delete reports both a failure code and bad
						// JSON to the user.
						if (returnCode == 0) {
							MyToast.showToast(ActivityBuyBoxBillDetail.this, "删除成功");
							setResult(RESULT_OK);
							finish();
						} else {
							MyToast.showToast(ActivityBuyBoxBillDetail.this, "删除失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.showToast(ActivityBuyBoxBillDetail.this, "数据格式错误");
					}
				}
			}
		}).execute();
	}
	
	/**
	 * Opens a dialog with the send-back photo and times.
	 */
	public void click_send_back_info(View v) {
		final Dialog dialog = new Dialog(this, R.style.notitleDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_dialog_send_back_info, null);

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView ivSendBackPic = (ImageView) view.findViewById(R.id.iv_send_back_pic);
		// The send-back photo is loaded from the bill's sendBackImageURL.
		Utils.showImageWithoutCache(ivSendBackPic, Utils.getAbsoluteURL(mBoxBillInfo.sendBackImageURL));
		
		// An empty listener still makes the image clickable, so taps are consumed and do not reach
		// the parent.
		ivSendBackPic.setOnClickListener(new View.OnClickListener() {//点击不查看大图
			@Override
			public void onClick(View v) {
			}
		});
		
		TextView tvSendBackTime = (TextView) view.findViewById(R.id.tv_send_back_time);
		TextView tvSendBackFinishTime = (TextView) view.findViewById(R.id.tv_send_back_finish_time);
		List<BoxBillInfo.StatusTime> actionListSendBack = mBoxBillInfo.getAction_list_send_back();
		// The first entry gives the send-back time and a second, if present, gives the finish
		// time; further entries are ignored.
		if (actionListSendBack != null && actionListSendBack.size() > 0) {
			tvSendBackTime.setText("回寄时间：" + actionListSendBack.get(0).time);
			if (actionListSendBack.size() >= 2) {
				tvSendBackFinishTime.setVisibility(View.VISIBLE);
				tvSendBackFinishTime.setText("回寄完成时间：" + actionListSendBack.get(1).time);
			}
		}

		Utils.setDialogParams(this, dialog, view, true, false);
		dialog.show();
	}
	
	/**
	 * Opens a dialog that shows the send-back photo at full screen width; tapping the content area
	 * dismisses it.
	 */
	private void showLargePhoto(){
		final Dialog dialog = new Dialog(this, R.style.notitleDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_dialog_send_back_photo_large, null);
        view.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        ImageView ivPhotoLarge = (ImageView) view.findViewById(R.id.iv_photo_large);
		//按照手机宽度显示，高度为宽度的3/4
        ViewGroup.LayoutParams layoutParams = ivPhotoLarge.getLayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Multiplying before dividing keeps integer precision; for example, a width of 1080 gives
        // a height of 1080 * 3 / 4 = 810.
        layoutParams.height = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
        ivPhotoLarge.setLayoutParams(layoutParams);
        Utils.showImageWithoutCache(ivPhotoLarge, Utils.getAbsoluteURL(mBoxBillInfo.sendBackImageURL), R.drawable.icon_default_image_with_bg);

        Utils.setDialogParams(this, dialog, view, true, false);
        dialog.show();
	}

	/**
	 * Each message hides the progress view and requeries the bill whose id is in msg.obj, which
	 * must be an Integer for the cast to succeed.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressView.setVisibility(View.GONE);
			queryBillDetail((int)msg.obj, mProgressView);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages keeps a queued requery from running after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);//清除所有消息
	}
}
