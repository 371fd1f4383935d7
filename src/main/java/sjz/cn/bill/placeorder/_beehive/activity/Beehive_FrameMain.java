/*
 * Drives a parcel-ordering form. The form collects a sender address, a receiver address, goods
 * details and a box spec, gets a price quote, and submits a self-send or door-pickup bill. Picker
 * activities return through onActivityResult. The generate methods then fill the shared draft
 * mBillInfo, and the show methods update the views and set one of four completeness flags. Once
 * all four flags are set, query_price runs, and its reply reveals the bottom send-type panel.
 * Every request goes through TaskHttpPost with a PostCallBackImpl carrying a tag, and
 * dealWithResult dispatches each reply by that tag. A successful submit opens the payment screen
 * and clears the form. An existing bill can also prefill the form through init_again_bill_data or
 * a query_bill reply; the box and send type are then restored by a second box-spec request.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.placeorder_old.ActivityBoxType;
import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.ActivityWebview;
import sjz.cn.bill.placeorder.CommonAddressActivity;
import sjz.cn.bill.placeorder.FillSenderInfoActivity;
import sjz.cn.bill.placeorder.GoodsTypeInfoActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DBUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PickupTimeInfo;
import sjz.cn.bill.placeorder.common.PickupTimeUtil;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.DetailPriceBean;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;
import sjz.cn.bill.placeorder.model.SysConfigInfo;
import sjz.cn.bill.placeorder.model.UserActivityMessage;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate;
import sjz.cn.bill.placeorder.shareaward.ActivityShareAward;
import sjz.cn.bill.placeorder.ui.ImageCycleView;

public class Beehive_FrameMain extends Fragment implements View.OnClickListener{
	/**
	 * Used as the FACE_TAG extra value for the address pickers and as a key when saving the bill
	 * through PrefBill.
	 */
	public static final String SENDER_ADDRESS = "sender_address";
	public static final String RECEIVER_ADDRESS = "receiver_address";
	/**
	 * Request codes for startActivityForResult; after any of these (and RESULT_BOX_TYPE) returns,
	 * onActivityResult asks for a new price.
	 */
	public static final int RESULT_GET_STARTADDRESS = 100;
	public static final int RESULT_GET_ENDADDRESS = 101;
	public static final int RESULT_GOODS_TYPE = 102;
	/**
	 * Compared with ActivityMain.getCurMode() in onResume and sent as the "appMode" extra to the
	 * box type picker.
	 */
	public static final int APP_MODE_BEEHIVE = 1;
	/**
	 * Page size for query_news; a reply with at least this many items triggers another fetch.
	 */
	public static final int MAX_COUNT = 100;

	public static final String FACE_TAG = "face_tag";
	public static final String ADDRESS_INFO = "address_info";
	/**
	 * A tag equal to this is never parsed by dealWithResult and falls through to the network-error
	 * toast; createBillInfo also assigns it to mtype_face.
	 */
	private static final int MAIN_TYPE = -1;

	RelativeLayout mRlBottomSendType = null; /** 选择发件方式的底部提示层 */
	View mProgressView;
	View mProgressLight;

	public PickupTimeInfo mPickupTimeInfo = null; /** 选择取件时间信息 */
	public PickupTimeUtil mPickupTimeUtil = null; /** 选择取件时间的工具 */

	public ImageCycleView micvAdv;
	List<SysConfigInfo> mAdvs = new ArrayList<SysConfigInfo>();
	DBUtils dbUtils = null;

	public RelativeLayout mrlDlgChooseMode;

	RelativeLayout mrlAddressBlock; /** 选择起始点、结束点的地址 */
	RelativeLayout mrlComment;
	ImageView mivGoodsTypeIconRight;
	TextView mtvGoodsComment;
	ImageView mivMsgFlag;
	//地址的跟新数据
	TextView mtvSrcAddress;
	TextView mtvSrcAddressDetail;
	TextView mtvSrcNamePhone;
	TextView mtvTargetAddress;
	TextView mtvTargetAddressDetail;
	TextView mtvTargetNamePhone;
	TextView mtvGoodsType; //物品类型
	TextView mtvGoodsWeight; //物品重量
	RelativeLayout mrlBoxInfo; /** 快盒类型信息显示层 */
	TextView mtvBoxValue; //快盒类型

	View mrlEstimate; /** 预计取件时间布局 */
	RelativeLayout mrlEstimateTime; /** 预计取件时间的布局 */
	TextView mtvEstimateTime; // 显示最后的预计取件时间

	RelativeLayout mrlPostTypeAuto; /** 自主发件的布局 */
	RelativeLayout mrlPostTypeDoor;/** 上门取件的布局 */

	RadioButton mRbAutoSend; /** 自主发件 */
	RadioButton mRbTakeDoorSend; /** 上门取件 */
	TextView mTvShowPriceAuto; /** 自主发件显示的费用 */
	TextView mTvShowPriceDoor; /** 上门取件显示的费用 */
	TextView mTvProtocol;
	CheckBox mCbReadProtocol;
	Button mBtnSubmitSend; /** 提交发件 */

	private final int RESULT_BOX_TYPE = 103;
	/**
	 * Currently chosen box spec. Null means no box is chosen, which blocks the price display and
	 * submission. It is set by the box picker result or by showBoxInfo and cleared by
	 * clear_page_show_info.
	 */
	private SjzBoxSpecs mCurSjzBoxSpecs = null;

	/** 记录地址、物品、快盒属性的 */
	private boolean[] isShowSenderType = new boolean[4];
	/**
	 * Last price quote, replaced on each accepted QUERY_PRICE reply and shown by the price-detail
	 * dialog. Its mainPrice becomes the price of a door bill. It starts as an empty bean, so the
	 * dialog can open before any quote arrives.
	 */
	DetailPriceBean mDetailPriceBean = new DetailPriceBean();
	/**
	 * Holds 25 or 41, the bill types that submit_bill_auto and submit_bill_door send; showSendType
	 * chooses its branch from this value through Utils.isDoorBill.
	 */
	private int mCurSendType = 25; // 默认自主发件
	/**
	 * The draft bill shared by every step. A generate method creates it if it is absent. Pickers,
	 * a re-order or a query_bill reply fill it, and resetFillBillInfo drops it.
	 */
	BillInfo mBillInfo = null;
	int mtype_face = -1;
	Gson mGson = new Gson();
	/**
	 * Protocol agreement state, starting as agreed. Only the vw_read overlay in initListener
	 * toggles it, and it mirrors the new value into the checkbox and the submit button.
	 */
	boolean mReadProt = true;

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			return false;
		}
	});

	/** 广告处理 */
	List<ImageCycleView.ImageInfo> mImageList = new ArrayList<ImageCycleView.ImageInfo>();
	/** 首次进入判断 */
	private static boolean isFirstTime = true;

	/**
	 * Request tags, each used both as a PostCallBackImpl tag and as Message.what, so
	 * dealWithResult's switch dispatches on them. The values must stay distinct from each other
	 * and from MAIN_TYPE.
	 */
	public final int QUERY_BILL_INFO = 10000;
	public final int QUERY_PRICE = 20000;
	public final int QUERY_ADV = 30000;
	public final int REPORT_ADDRESS = 40000;
	public final int SUBMIT_BILL_AUTO = 80000;
	public final int SUBMIT_BILL_DOOR = 80001;
	public final int QUERY_MESSAGE = 50000;
	public final int QUERY_OPEN_SERVICE = 6000;
	public final int QUERY_BOX_SPECS = 70000;
	public final int QUERY_BOX_SPECS_AGAIN_BILL = 70001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager attaches the returned
		// view itself.
		View view = inflater.inflate(R.layout.beehive_frame_main, container, false);

		mrlDlgChooseMode = (RelativeLayout)view.findViewById(R.id.rl_dlg_choose_mode);
		// The choose-mode dialog, estimate row, bottom send-type panel and door price row all
		// start hidden; a price quote or a send-type switch reveals them later.
		mrlDlgChooseMode.setVisibility(View.GONE);

		mProgressView = view.findViewById(R.id.progress_public_layout);
		mProgressLight = view.findViewById(R.id.rl_progress_light);

		mrlAddressBlock = (RelativeLayout) view
				.findViewById(R.id.rl_goods_type);/** 地址显示 */
		mrlComment = (RelativeLayout) view.findViewById(R.id.rl_goods_comment);
		mivGoodsTypeIconRight = (ImageView) view.findViewById(R.id.iv_goods_type);
		mtvGoodsComment = (TextView) view
				.findViewById(R.id.tv_goods_comment_value);
		mivMsgFlag = (ImageView)view.findViewById(R.id.iv_msg);

		mtvSrcAddress = ((TextView)view.findViewById(R.id.tv_address_source));
		mtvSrcAddressDetail = ((TextView)view.findViewById(R.id.tv_address_source_detail));
		mtvSrcNamePhone = ((TextView)view.findViewById(R.id.tv_source_name_phone));
		mtvTargetAddress = ((TextView)view.findViewById(R.id.tv_address_target));
		mtvTargetAddressDetail = ((TextView)view.findViewById(R.id.tv_address_target_detail));
		mtvTargetNamePhone = ((TextView)view.findViewById(R.id.tv_target_name_phone));

		mtvGoodsType = (TextView) view.findViewById(R.id.tv_choose_type);
		mtvGoodsWeight = (TextView)view.findViewById(R.id.tv_goods_weight);

		mrlBoxInfo = (RelativeLayout) view.findViewById(R.id.rl_box_value);
		mtvBoxValue = (TextView) view.findViewById(R.id.tv_box_value);

		mrlEstimate = view.findViewById(R.id.rl_estimate);
		mrlEstimate.setVisibility(View.GONE);

		mrlEstimateTime = (RelativeLayout)view.findViewById(R.id.rl_estimate_time);
		mtvEstimateTime = (TextView)view.findViewById(R.id.tv_estimate_time);

		mRlBottomSendType = (RelativeLayout) view.findViewById(R.id.rl_bottom_sender_type);
		mRlBottomSendType.setVisibility(View.GONE);

		mrlPostTypeAuto = (RelativeLayout) view.findViewById(R.id.rl_price_auto);
		mrlPostTypeDoor = (RelativeLayout) view.findViewById(R.id.rl_price_door);
		mrlPostTypeDoor.setVisibility(View.GONE);

		mRbAutoSend = (RadioButton) view.findViewById(R.id.rb_type1);
		mRbTakeDoorSend = (RadioButton) view.findViewById(R.id.rb_type2);

		mTvShowPriceAuto = (TextView) view.findViewById(R.id.tv_price_number);
		mTvShowPriceDoor = (TextView) view.findViewById(R.id.tv_price_number_door);

		mTvProtocol = (TextView) view.findViewById(R.id.tv_jump_protocol);
		mBtnSubmitSend = (Button) view.findViewById(R.id.btn_submit_sender);

		micvAdv = (ImageCycleView) view.findViewById(R.id.icv_adv);

		// DBUtils must exist before initData runs, because queryMessage reads the last stored news
		// id from it.
		dbUtils = new DBUtils(getActivity());
		initListener(view);
		initData();
		return view;
	}

	/** 查询消息更新情况 */
	private void queryMessage() {
		// Asks only for news newer than the last stored id, at most MAX_COUNT per page. For a last
		// id of 40, the body carries "lastNewsId": 40 and "maxCount": 100. The reply is handled
		// under QUERY_MESSAGE.
		int startPosition = dbUtils.getLastNewsId();
		String jsonData = String.format("{\n\t\"interface\": \"query_news\",\n\t\"lastNewsId\": %d,\n\t\"maxCount\": %d\n}", startPosition,
				MAX_COUNT);
		new TaskHttpPost(getActivity(), jsonData, null, null, new PostCallBackImpl(QUERY_MESSAGE)).execute();
	}

	/**
	 * Swaps the message icon according to whether the local database holds a new activity message.
	 * It runs after every message reply, whether parsed or failed, and when request code 200
	 * returns.
	 */
	public void check_message() {
		if(dbUtils.exist_new_activity_message()){
			mivMsgFlag.setImageResource(R.drawable.message_with_news);
		}else{
			mivMsgFlag.setImageResource(R.drawable.message);
		}
	}

	/**
	 * Starts four independent loads. The three network replies can arrive in any order, and each
	 * is handled by its own tag; query_goods_type has no reply handling here.
	 */
	private void initData() {
		query_box_specs(QUERY_BOX_SPECS);
		query_goods_type();
		queryMessage();
		query_and_load_adv();
	}

	/**
	 * Prefills the form from an existing bill. The order matters: clearing first resets the send
	 * type to 25 and nulls mBillInfo, so the bill must be assigned afterwards. A door bill then
	 * switches the send type to 41 before createBillInfo displays it.
	 */
	public void init_again_bill_data(int type_face, BillInfo billInfo) {
		mtype_face = type_face;

		/** 清理重填数据信息 */
		clear_page_show_info();
		mBillInfo = billInfo;
		if (Utils.isDoorBill(billInfo.billType)) {
			mCurSendType = 41;
		}
		createBillInfo();
	}

	/**
	 * Returns the form to its empty state. It clears texts and restores hints, hides the optional
	 * rows and sets the send type back to 25. It drops the pickup time, the box spec, the draft
	 * bill and all four completeness flags, clears the main cache and shows the ad banner again,
	 * which a price quote hides.
	 */
	public void clear_page_show_info() {
		mCurSendType = 25;

		// 地址信息
		mtvSrcAddress.setText("");
		mtvSrcAddress.setHint("物品从哪里寄出");
		mtvSrcAddressDetail.setText("");
		mtvSrcNamePhone.setText("");
		mtvSrcNamePhone.setVisibility(View.GONE);
		mtvTargetAddress.setText("");
		mtvTargetAddress.setHint("物品寄到哪里去");
		mtvTargetAddressDetail.setText("");
		mtvTargetNamePhone.setText("");
		mtvTargetNamePhone.setVisibility(View.GONE);
		// 物品信息
		mtvGoodsType.setText("");
		mtvGoodsWeight.setVisibility(View.GONE);
		// 物品提示
		mtvGoodsComment.setText("");
		mrlComment.setVisibility(View.GONE);
		// 底部信息
		mRlBottomSendType.setVisibility(View.GONE);

		mtvBoxValue.setText("");

		mrlEstimate.setVisibility(View.GONE);
		// Without a chosen time, a later door submit sends an empty rapidPickUpTime.
		mPickupTimeInfo = null;
		mtvEstimateTime.setText(""); // 显示最后的预计取件时间
		mtvBoxValue.setText("");

		mCurSjzBoxSpecs = null;

		// With the flags reset, query_price does nothing until all four parts are filled again.
		resetRuleShowSenderType();
		resetFillBillInfo();

		ActivityMain.clear_main_cache();
		micvAdv.setVisibility(View.VISIBLE);
	}

	/**
	 * Each block is shown only when the bill carries all of its fields. For sender and receiver,
	 * that means every text field is non-null and both coordinates are non-zero. A bill with a
	 * zero latitude keeps its data in mBillInfo, but its block stays empty and its completeness
	 * flag stays false. Goods are shown when the id list is non-empty.
	 */
	private void createBillInfo() {
		if (mBillInfo != null) {
			if(mBillInfo.senderName != null && mBillInfo.senderPhoneNumber != null &&
					mBillInfo.sourceAddress != null && mBillInfo.sourceAddressDetail != null &&
					mBillInfo.sourceLatitude != 0 &&  mBillInfo.sourceLongitude != 0 &&
					mBillInfo.sourceProvince != null && mBillInfo.sourceCity != null &&
					mBillInfo.sourceArea != null) {

				showSenderInfo(mBillInfo);
			}

			if (mBillInfo.receiverName != null && mBillInfo.receiverPhoneNumber != null &&
					mBillInfo.targetAddress != null &&  mBillInfo.targetAddressDetail != null &&
					mBillInfo.targetLatitude != 0 &&  mBillInfo.targetLongitude != 0 &&
					mBillInfo.targetProvince != null && mBillInfo.targetCity != null &&
					mBillInfo.targetArea != null) {

				showReceiverInfo(mBillInfo);
			}

			if (mBillInfo.goodsTypeIds != null && !mBillInfo.goodsTypeIds.isEmpty()) {
				showGoodsType(mBillInfo, false);
			}

			mtype_face = MAIN_TYPE;
			// The box and send type cannot be restored until the spec list arrives, so a second
			// request is sent with the again-bill tag. Its reply calls showBoxInfo, showSendType
			// and query_price.
			query_box_specs(QUERY_BOX_SPECS_AGAIN_BILL);
			saveLocalInfo(mBillInfo);
		}
	}

	/**
	 * Every clickable block routes to this fragment's onClick, except the protocol overlay, which
	 * gets its own listener below.
	 */
	public void initListener(View view) {
		RelativeLayout rlSourceBlock = (RelativeLayout) view.findViewById(R.id.rl_address_source);
		rlSourceBlock.setOnClickListener(this);
		RelativeLayout rlSourceCommonAddressBlock = (RelativeLayout) view.findViewById(R.id.rl_common_address_source);
		rlSourceCommonAddressBlock.setOnClickListener(this);

		RelativeLayout rlTargetBlock = (RelativeLayout) view.findViewById(R.id.rl_address_target);
		rlTargetBlock.setOnClickListener(this);
		RelativeLayout rlTargetCommonAddressBlock = (RelativeLayout) view.findViewById(R.id.rl_common_address_target);
		rlTargetCommonAddressBlock.setOnClickListener(this);
		RelativeLayout rlSelectType = (RelativeLayout) view.findViewById(R.id.rl_choose_type);
		rlSelectType.setOnClickListener(this);
		mrlEstimateTime.setOnClickListener(this);

		mrlBoxInfo.setOnClickListener(this);
		RelativeLayout rlHelpDoor = (RelativeLayout) view.findViewById(R.id.rl_help_door);
		rlHelpDoor.setOnClickListener(this);
		RelativeLayout rlHelpAuto = ((RelativeLayout) view.findViewById(R.id.rl_help_auto));
		rlHelpAuto.setOnClickListener(this);
		mRbAutoSend.setOnClickListener(this);
		mRbTakeDoorSend.setOnClickListener(this);
		mTvProtocol.setOnClickListener(this);
		mBtnSubmitSend.setOnClickListener(this);

		mCbReadProtocol = (CheckBox)view.findViewById(R.id.cb_read_protocol);
		// 绑定协议的点击事件
		View vwReadProt = view.findViewById(R.id.vw_read);
		vwReadProt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking while agreed withdraws agreement and disables submit; clicking while
				// not agreed re-enables it. The flag flips after the button changes, so both end
				// in matching states.
				if(mReadProt) {
					mBtnSubmitSend.setEnabled(false); // 不允许提交
				} else {
					mBtnSubmitSend.setEnabled(true); // 允许提交
				}
				mReadProt = !mReadProt;
				mCbReadProtocol.setChecked(mReadProt);
				mBtnSubmitSend.postInvalidate();
			}
		});
	}

	/** 显示选择时间块 */
	public void show_pickup_time_block() {
		// The time picker is created once and reused, so its callback keeps writing into this
		// fragment's fields. A null selection leaves the previous time and text in place.
		if (mPickupTimeUtil == null) {
			mPickupTimeUtil = new PickupTimeUtil(getActivity(), new PickupTimeUtil.CallBack() {
				@Override public void onCallBack(PickupTimeInfo pickupTimeInfo) {
					if (pickupTimeInfo != null) {
						mPickupTimeInfo = pickupTimeInfo;
						mtvEstimateTime.setText(pickupTimeInfo.strDateTimeDes);
					}
				}
			});
		}
		mPickupTimeUtil.show();
	}

	/** 取消选择时间 */
	public void cancel_time_select() {
		// Relies on show_pickup_time_block having created mPickupTimeUtil first.
		mPickupTimeUtil.dismiss();
	}

	@Override public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.tv_jump_protocol:
				Utils.load_web_page(getActivity(), null, "service_rule.html", null);
				break;
			// Switching send type only changes local state and views; the quoted price is not
			// requested again.
			case R.id.rb_type1:
				mCurSendType = 25;
				mrlEstimate.setVisibility(View.GONE);
				showSendType(mCurSendType);
				break;
			case R.id.rb_type2:
				mrlEstimate.setVisibility(View.VISIBLE);
				mCurSendType = 41;
				showSendType(mCurSendType);
				break;
			case R.id.rl_help_auto:
			case R.id.rl_help_door:
				// Both help rows open the same dialog fed with the last quote, or with the empty
				// initial bean if no quote has arrived yet.
				PriceDetailUtils priceDetailUtils = new PriceDetailUtils(getActivity(), false);
				priceDetailUtils.refreshData(mDetailPriceBean);
				priceDetailUtils.showDialog();
				break;
			case R.id.btn_submit_sender:
				// While the price query's progress view is showing, submit is ignored, so a bill
				// is never sent during a price request. The button stays disabled until a
				// submit reply arrives, or until the submit method rejects
				// missing data.
				if(!mProgressLight.isShown()) {
					mBtnSubmitSend.setEnabled(false);
					// Posts both addresses first, then the submit method posts the bill without
					// waiting for that reply. If mBillInfo is null, this re-enables the button,
					// and the submit method then shows the incomplete-info toast.
					report_used_address();
					// The auto radio button's state decides which submit runs; showSendType keeps
					// it in step with mCurSendType.
					if (mRbAutoSend.isChecked()) {
						submit_bill_auto();
					} else {
						submit_bill_door();
					}
				}
				break;
			case R.id.rl_common_address_source:
				intent = new Intent(getActivity(), CommonAddressActivity.class);
				intent.putExtra(FACE_TAG, SENDER_ADDRESS);
				startActivityForResult(intent, RESULT_GET_STARTADDRESS);
				break;

			case R.id.rl_address_source:
				intent = new Intent(getActivity(),FillSenderInfoActivity.class);
				intent.putExtra(FACE_TAG, SENDER_ADDRESS);
				startActivityForResult(intent, RESULT_GET_STARTADDRESS);
				break;
			case R.id.rl_common_address_target:
				intent = new Intent(getActivity(),CommonAddressActivity.class);
				intent.putExtra(FACE_TAG, RECEIVER_ADDRESS);
				startActivityForResult(intent, RESULT_GET_ENDADDRESS);
				break;
			case R.id.rl_address_target:
				intent = new Intent(getActivity(),FillSenderInfoActivity.class);
				intent.putExtra(FACE_TAG, RECEIVER_ADDRESS);
				startActivityForResult(intent, RESULT_GET_ENDADDRESS);
				break;

			case R.id.rl_choose_type:
				intent = new Intent(getActivity(),GoodsTypeInfoActivity.class);
				startActivityForResult(intent, RESULT_GOODS_TYPE);
				break;
			case R.id.rl_box_value:
				Intent intent_box_type = new Intent(getActivity(), ActivityBoxType.class);
				intent_box_type.putExtra("appMode", APP_MODE_BEEHIVE);
				// The send type is passed only once the bottom panel is visible, which happens
				// after the first accepted price quote.
				if(mRlBottomSendType.getVisibility() == View.VISIBLE) {
					intent_box_type.putExtra("sendType", mCurSendType);
				}
				// Passes the current spec, possibly null, so the picker knows the existing choice;
				// its result returns under RESULT_BOX_TYPE.
				intent_box_type.putExtra("box_type", mCurSjzBoxSpecs);
				startActivityForResult(intent_box_type, RESULT_BOX_TYPE);
				break;
			case R.id.rl_estimate_time:
				show_pickup_time_block();
				break;
		}
	}

	/**
	 * The one place that switches the button text, the price row, both radio states and the
	 * estimate row together; Utils.isDoorBill decides the branch.
	 */
	private  void showSendType(int billType) {
		if (Utils.isDoorBill(billType)) {
			mBtnSubmitSend.setText("确定上门取件");
			mrlPostTypeAuto.setVisibility(View.GONE);
			mrlPostTypeDoor.setVisibility(View.VISIBLE);
			mRbAutoSend.setChecked(false);
			mRbTakeDoorSend.setChecked(true);
			mrlEstimate.setVisibility(View.VISIBLE);
		} else { // 自主发件
			mBtnSubmitSend.setText("确定自主发件");
			mrlPostTypeAuto.setVisibility(View.VISIBLE);
			mrlPostTypeDoor.setVisibility(View.GONE);
			mRbAutoSend.setChecked(true);
			mRbTakeDoorSend.setChecked(false);
			mrlEstimate.setVisibility(View.GONE);
		}
	}

	/**
	 * The four flags are index 0 sender (showSenderInfo), 1 receiver (showReceiverInfo), 2 goods
	 * (showGoodsType) and 3 box (setTextBoxTypeValue with a non-null spec). Only
	 * resetRuleShowSenderType clears them, and query_price is gated on all four.
	 */
	public boolean isInfoComplete() {
		return isShowSenderType[0] && isShowSenderType[1] && isShowSenderType[2]
				&& isShowSenderType[3];
	}

	/**
	 * Drops only the field's reference, so a bill object already placed in an intent keeps its
	 * data.
	 */
	private void resetFillBillInfo() {
		mBillInfo = null;
		mPickupTimeInfo = null;
	}

	private void resetRuleShowSenderType() {
		for (int i = 0; i < isShowSenderType.length; i++) {
			isShowSenderType[i] = false;
		}
	}

	@Override public void onResume() {
		super.onResume();
		// isFirstTime is static, so the location service and permission checks run once per
		// process, shared by every instance. They wait for the first resume that happens while the
		// app is in beehive mode.
		if (ActivityMain.getCurMode() == APP_MODE_BEEHIVE && isFirstTime == true) {
			Utils.checkLocServerEnabled(getActivity());
			Utils.checkLocPermissionIsGranted(getActivity());
			isFirstTime = false;
		}
	}

	/**
	 * Null or whitespace-only remarks hide the row; remarks of "  fragile " show as "fragile".
	 */
	void set_goods_comment(String comment) {
		String temp = comment == null ? "" : comment;
		temp = temp.trim();
		if (temp.isEmpty()) {
			mrlComment.setVisibility(View.GONE);
		} else {
			mrlComment.setVisibility(View.VISIBLE);
			mtvGoodsComment.setText(temp);
		}
	}

	/**
	 * Copies the picked address into the draft bill, creating the bill if needed, and shows it.
	 * onActivityResult calls it only after checking every field, so the copied values are
	 * non-null.
	 */
	private void generateSenderInfo(UserAddressInfo startInfo) {
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.senderName = startInfo.name;
		mBillInfo.senderPhoneNumber = startInfo.phoneNumber;
		mBillInfo.sourceAddress = startInfo.usedAddress.location;
		mBillInfo.sourceAddressDetail = startInfo.usedAddress.locationDetail;
		mBillInfo.sourceUserInputAddress = startInfo.usedAddress.userInputAddress;
		mBillInfo.sourceLatitude = startInfo.usedAddress.latitude;
		mBillInfo.sourceLongitude = startInfo.usedAddress.longitude;
		mBillInfo.sourceProvince = startInfo.usedAddress.province;
		mBillInfo.sourceCity = startInfo.usedAddress.city;
		mBillInfo.sourceArea = startInfo.usedAddress.area;
		showSenderInfo(mBillInfo);
	}

	/**
	 * Shows the location, followed by the user-typed address when one exists. For example,
	 * location "X Road" with input "Room 5" shows "X Road Room 5". The detail line is hidden, and
	 * name and phone are joined by a space.
	 */
	private void showSenderInfo(BillInfo billInfo) {
		mtvSrcAddressDetail.setVisibility(View.GONE);
		mtvSrcAddress.setVisibility(View.VISIBLE);
		mtvSrcNamePhone.setVisibility(View.VISIBLE);

		mtvSrcNamePhone.setText(billInfo.senderName + " " + billInfo.senderPhoneNumber);
		String address = billInfo.sourceAddress;
		if(!TextUtils.isEmpty(billInfo.sourceUserInputAddress)) {
			address += " " + billInfo.sourceUserInputAddress;
		}
		mtvSrcAddress.setText(address);
		isShowSenderType[0] = true;
	}

	/**
	 * Receiver counterpart of generateSenderInfo, filling the target fields and then showing them.
	 */
	private void generateReceiverInfo(UserAddressInfo endInfo) {
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.receiverName = endInfo.name;
		mBillInfo.receiverPhoneNumber = endInfo.phoneNumber;
		mBillInfo.targetAddress = endInfo.usedAddress.location;
		mBillInfo.targetAddressDetail = endInfo.usedAddress.locationDetail;
		mBillInfo.targetUserInputAddress = endInfo.usedAddress.userInputAddress;
		mBillInfo.targetLatitude = endInfo.usedAddress.latitude;
		mBillInfo.targetLongitude = endInfo.usedAddress.longitude;
		mBillInfo.targetProvince = endInfo.usedAddress.province;
		mBillInfo.targetCity = endInfo.usedAddress.city;
		mBillInfo.targetArea = endInfo.usedAddress.area;
		showReceiverInfo(mBillInfo);
	}

	/**
	 * Receiver counterpart of showSenderInfo; it sets completeness flag 1.
	 */
	private void showReceiverInfo(BillInfo billInfo) {
		mtvTargetAddressDetail.setVisibility(View.GONE);
		mtvTargetAddress.setVisibility(View.VISIBLE);
		mtvTargetNamePhone.setVisibility(View.VISIBLE);

		mtvTargetNamePhone.setText(billInfo.receiverName + " " + billInfo.receiverPhoneNumber);
		String address = billInfo.targetAddress;
		if(!TextUtils.isEmpty(billInfo.targetUserInputAddress)) {
			address += " " + billInfo.targetUserInputAddress;
		}
		mtvTargetAddress.setText(address);
		isShowSenderType[1] = true;
	}

	/** 生成商品信息 */
	private void generateGoodsType(GoodsInfo goodsInfo) {
		// Copies weight, remarks, type list and ids into the draft bill. It then shows them with
		// isCache false, which rebuilds the type list from the ids.
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.objectWeight = goodsInfo.goodsWeight;
		mBillInfo.remarks = goodsInfo.goodsRemarks;
		mBillInfo.goodsType = goodsInfo.goodsType;
		mBillInfo.goodsTypeIds = goodsInfo.goodsIds;

		showGoodsType(mBillInfo, false);
	}

	/**
	 * 显示商品信息
	 * @param isCache true 表示有缓存，false表示没有缓存
	 * */
	private void showGoodsType(BillInfo billInfo, boolean isCache) {
		// True formats the stored goodsType list. False derives the names from goodsTypeIds
		// through Utils and overwrites billInfo.goodsType with the parsed result. Both callers
		// here pass false.
		if(isCache) {
			mtvGoodsType.setText(Utils.getGoodsTypeStrByList(billInfo.goodsType));
		} else {
			billInfo.goodsType = Utils.getGoodsTypeListByStr(Utils.getGoodsTypeStrByList(getActivity(), billInfo.goodsTypeIds), false);
			mtvGoodsType.setText(Utils.getGoodsTypeStrByList(getActivity(), billInfo.goodsTypeIds));
		}
		mtvGoodsWeight.setVisibility(View.VISIBLE);
		// Integer division by 1000 shows whole units only: a weight of 2500 shows "2公斤", and 800
		// shows "0公斤".
		mtvGoodsWeight.setText("" + (billInfo.objectWeight / 1000) + "公斤");
		isShowSenderType[2] = true;
		set_goods_comment(billInfo.remarks);
	}

	/**
	 * Picks the first spec whose specsType matches and whose ownership agrees: isUseSenderBox 0
	 * needs a non-owned entry, and 1 needs an owned copy. If nothing matches, mCurSjzBoxSpecs
	 * keeps its value, which is null after clear_page_show_info. billInfo.boxSpecsType must be
	 * non-null, since equals is called on it.
	 */
	private void showBoxInfo(BillInfo billInfo, List<SjzBoxSpecs> boxSpecsList) {
		for (SjzBoxSpecs boxSpecs : boxSpecsList) {
			if (billInfo.boxSpecsType.equals(boxSpecs.specsType)) {
				if ((billInfo.isUseSenderBox == 0 && !boxSpecs.isUserOwnBox) ||
						(billInfo.isUseSenderBox == 1 && boxSpecs.isUserOwnBox)) {
					mCurSjzBoxSpecs = boxSpecs;
					break;
				}
			}
		}
		setTextBoxTypeValue(mCurSjzBoxSpecs);
	}

	/**
	 * Flag 3 is set only together with a non-null spec; a null spec clears the text and leaves the
	 * flags untouched.
	 */
	private void setTextBoxTypeValue(SjzBoxSpecs sjzBoxSpecs) {
		if (sjzBoxSpecs == null) {
			mtvBoxValue.setText("");
		} else {
			isShowSenderType[3] = true;
			mtvBoxValue.setText(Utils.getBoxType(sjzBoxSpecs.specsType));
		}
	}

	/**
	 * Address results are accepted only with result code 0 and with name, phone, non-zero
	 * coordinates, location, detail and all three region fields present. Otherwise the pick is
	 * ignored and the previous values stay.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_GET_STARTADDRESS && resultCode == 0) { // 起始点
			if (data != null) {
				UserAddressInfo mStartInfo = (UserAddressInfo) data.getSerializableExtra(ADDRESS_INFO);
				if (mStartInfo != null && mStartInfo.name != null && mStartInfo.phoneNumber != null && mStartInfo.usedAddress != null &&
						mStartInfo.usedAddress.latitude != 0 && mStartInfo.usedAddress.longitude != 0 && mStartInfo.usedAddress.location != null &&
						mStartInfo.usedAddress.locationDetail != null &&	mStartInfo.usedAddress.province != null &&
						mStartInfo.usedAddress.city != null && mStartInfo.usedAddress.area != null) {
					generateSenderInfo(mStartInfo);
				}
			}
		} else if (requestCode == RESULT_GET_ENDADDRESS && resultCode == 0) { // 终点
			if (data != null) {
				UserAddressInfo mEndInfo = (UserAddressInfo) data.getSerializableExtra(ADDRESS_INFO);
				if (mEndInfo != null && mEndInfo.name != null && mEndInfo.phoneNumber != null && mEndInfo.usedAddress != null &&
						mEndInfo.usedAddress.latitude != 0 && mEndInfo.usedAddress.longitude != 0 && mEndInfo.usedAddress.location != null &&
						mEndInfo.usedAddress.locationDetail != null &&	mEndInfo.usedAddress.province != null &&
						mEndInfo.usedAddress.city != null && mEndInfo.usedAddress.area != null) {
					generateReceiverInfo(mEndInfo);
				}
			}
		} else if (requestCode == RESULT_GOODS_TYPE && resultCode == 0) {
			if (data != null) {
				GoodsInfo mGoodsInfo = (GoodsInfo) data.getSerializableExtra(GoodsTypeInfoActivity.GOODSTYPE_TYPE);
				// Goods are applied only when both the type list and the ids are present.
				if(mGoodsInfo.goodsType != null && mGoodsInfo.goodsIds != null) {
					generateGoodsType(mGoodsInfo);
				}
			}
		} else if (requestCode == RESULT_BOX_TYPE && resultCode == 0) {
			if (data != null) {
				SjzBoxSpecs resultBoxSpecs =  (SjzBoxSpecs) data.getSerializableExtra("box_type");
				if (resultBoxSpecs != null) {
					mCurSjzBoxSpecs = resultBoxSpecs;
					setTextBoxTypeValue(mCurSjzBoxSpecs);
				}
			}
		} else if (requestCode == 200) {
			check_message();
		}

		// The price is requested again after any of the four pickers returns, whatever its result
		// code. Because query_price does nothing until all four flags are set, the first quote
		// comes when the last missing part is filled.
		if (requestCode == RESULT_GET_STARTADDRESS || requestCode == RESULT_GET_ENDADDRESS
				|| requestCode == RESULT_GOODS_TYPE || requestCode == RESULT_BOX_TYPE) {
			query_price();
		}
		mHandler.postDelayed(null, 800);
	}


	/** 配置广告内容 */
	void showTopAdvs() {
		micvAdv.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR, getResources().getColor(R.color.little_trans_white),
				getResources().getColor(R.color.app_main_blue), 1.0f);
		micvAdv.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {
			@Override
			public void onClick(View imageView, ImageCycleView.ImageInfo imageInfo) {
				// Finds the ad whose path equals the clicked image's text, skipping null paths. If
				// none matches, it falls back to index 0; that fallback is what the single default
				// ad, whose path is null, always hits.
				int curIndex = 0;
				for (int i = 0; i < mAdvs.size(); ++i) {
					if (mAdvs.get(i).path != null && mAdvs.get(i).path.compareTo(imageInfo.image.toString()) == 0) {
						curIndex = i;
						break;
					}
				}
				SysConfigInfo info = mAdvs.get(curIndex);
				Intent intent = null;
				//填充分享信息的具体内容
				if (info.link != null && info.link.contains("$shared$")) {
					intent = new Intent(getActivity(), ActivityShareAward.class);
				}//关联专车服务的内容
				else  if (info.link != null && info.link.contains("$cooperation$")) {
					intent = new Intent(getActivity(), ActivitySpecialCooperate.class);
				}//单纯的外链
				else {
					intent = new Intent(getActivity(), ActivityWebview.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		});

		try {
			// Reads the ad reply that the QUERY_ADV handler stored under "config". A JSONException
			// stops the loop and keeps the entries added so far.
			String configData = Utils.load(getActivity(), "config");
			if (configData != null){
				JSONObject jsonObjectConfig = new JSONObject(configData);
				JSONArray jArr = jsonObjectConfig.getJSONArray("list");
				if (jArr != null) {
					for (int i = 0; i < jArr.length(); ++i) {
						JSONObject obj = jArr.getJSONObject(i);
						add_adv_info(obj.getString("imageURL"), obj.getString("jumpURL"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no ads, one default entry is added. With exactly one entry, auto cycling is off;
		// otherwise pages turn every 5 × 1000 ms.
		if (mImageList.size() == 0) {
			micvAdv.setAutoCycle(false);
			add_adv_info(null, LocalConfig.ADV_DEFAULT_LINK); // 默认
		}
		if(mImageList.size() == 1) {
			micvAdv.setAutoCycle(false);
		} else {
			micvAdv.setAutoCycle(true);
			micvAdv.setCycleDelayed(5 * 1000);
		}

		micvAdv.loadData(mImageList, new ImageCycleView.LoadImageCallBack() {
			@Override
			public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
				ImageView imageView = new ImageView(getActivity());
				// Text containing a dot is loaded as an image URL. The default ad stores a
				// drawable id, whose text is only digits, so it shows the drawable directly.
				if (imageInfo.image.toString().contains(".")) {
					Utils.showImage(imageView, imageInfo.image.toString(), R.drawable.adv_default);
				} else {
					imageView.setImageResource(R.drawable.adv_default);
				}
				return imageView;
			}
		});
	}

	/**
	 * Appends one entry to mAdvs and one to mImageList on each call, keeping both lists in the
	 * same order for the click lookup.
	 */
	private void add_adv_info(String path, String url) {
		SysConfigInfo ai = new SysConfigInfo();
		ai.path = path;
		ai.link = url;
		mAdvs.add(ai);
		if (path == null) {
			mImageList.add(new ImageCycleView.ImageInfo(R.drawable.adv_default, null, null));
		} else {
			mImageList.add(new ImageCycleView.ImageInfo(ai.path, null, null));
		}
	}

	private void saveLocalInfo(BillInfo billInfo) {
		PrefBill.saveBillInfo(billInfo, SENDER_ADDRESS, RECEIVER_ADDRESS);
	}

	/** 转义字符串，使其可安全放入 JSON 字符串值中 */
	private static String escapeJson(String value) {
		// JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
		// in quotes; the substring strips that outer pair. For example, a"b becomes "a\"b" and
		// then a\"b. Null stays null, and String.format then writes the text null between the
		// template's quotes.
		if (value == null) {
			return null;
		}
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * 相应事件
	 * @param tag 标识
	 * @param response 返回数据
	 * */
	private void dealWithResult(int tag, String response) {
		// Submit replies re-enable the button before the detached check, so the button is restored
		// even when no activity is attached.
		if (tag == SUBMIT_BILL_AUTO
				|| tag == SUBMIT_BILL_DOOR) {
			mBtnSubmitSend.setEnabled(true);
		}

		// Once detached, nothing else runs, because the toasts and intents below need the activity
		// as context.
		if(getActivity() == null) {
			return;
		}

		// A null response, or a tag equal to MAIN_TYPE, shows the network-error toast instead.
		if (tag != MAIN_TYPE && response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int returnCode = jsonObject.getInt("returnCode");

				switch (tag) {
					case SUBMIT_BILL_AUTO: // 自动发单
					case SUBMIT_BILL_DOOR: // 上门发单
						if (returnCode == 0) { // 此时表示订单已经录取到数据库中去了
							jsonObject.remove("returnCode");
							if (jsonObject.has("billId")) {
								mBillInfo.billId = jsonObject.getInt("billId");
							}
							if (jsonObject.has("price")) {
								// The returned price is stored as both the price and the paid
								// price.
								mBillInfo.payedPrice = mBillInfo.price = jsonObject.getInt("price");
							}
							if (jsonObject.has("billCode")) {
								mBillInfo.billCode = jsonObject.getString("billCode");
							}
							if (jsonObject.has("creationTime")) {
								mBillInfo.creationTime = jsonObject.getString("creationTime");
							}
							mBillInfo.currentStatus = 16;
							Intent intent = new Intent(getActivity(), Beehive_ActivityConfirmPayment.class);
							intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
							intent.putExtra("key_bill_info", mBillInfo);
							startActivity(intent);

							// The intent already carries the updated bill. Clearing afterwards
							// only nulls this fragment's reference, so the payment screen still
							// receives the filled bill.
							ActivityMain.clear_main_cache();
							clear_page_show_info();
						} else if (returnCode == 1014) {
							Toast.makeText(getActivity(), "周围没有集散点无法下单，可以选择直送模式进行下单", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_SHORT).show();
						}
						break;

					case QUERY_BILL_INFO: // 查询订单信息
						if (returnCode == 0) {
							// Parses the whole reply into a BillInfo and reuses the prefill path.
							// Unlike init_again_bill_data, the form is not cleared first.
							mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
							createBillInfo();
						}
						break;
					case QUERY_PRICE:
						if (returnCode == 0) {
							// Identical source and target coordinates, or a missing box, show a
							// toast and leave the previous quote and panel unchanged.
							if (mBillInfo.sourceLatitude == mBillInfo.targetLatitude
									&& mBillInfo.sourceLongitude == mBillInfo.targetLongitude) {
								Toast.makeText(getActivity(), "两个地址太近了，自己送过去吧", Toast.LENGTH_SHORT).show();
							} else {
								if(mCurSjzBoxSpecs == null) {
									Toast.makeText(getActivity(), "请先选择快盒类型", Toast.LENGTH_SHORT).show();
								} else {
									// The whole response is parsed as the quote; mainPrice goes
									// through Utils.changeF2Y for both price rows.
									mDetailPriceBean = mGson.fromJson(response, DetailPriceBean.class);
									mTvShowPriceAuto.setText(Utils.changeF2Y(mDetailPriceBean.mainPrice));
									mTvShowPriceDoor.setText(Utils.changeF2Y(mDetailPriceBean.mainPrice));
									// The first accepted quote reveals the bottom panel with the
									// current send type and hides the ad banner. Later quotes only
									// refresh the numbers and keep the user's current send type.
									if (mRlBottomSendType.getVisibility() != View.VISIBLE) {
										showSendType(mCurSendType);
										mRlBottomSendType.setVisibility(View.VISIBLE);
										micvAdv.setVisibility(View.GONE);
									}
								}
							}
						} else {
							Toast.makeText(getActivity(), "获取价格失败", Toast.LENGTH_SHORT).show();
						}
						break;

					case QUERY_ADV:
						if (returnCode == 0) {
							Utils.save(getActivity(), "config", response);
							showTopAdvs();
						}
						break;

					case QUERY_MESSAGE:
						if (returnCode == 0) {

							// Both arrays are required. A missing one throws, and the catch skips
							// everything after it, including check_message.
							JSONArray list = jsonObject.getJSONArray("list");
							JSONArray disableList = jsonObject.getJSONArray("disableList");

							List<UserActivityMessage> messageList = new ArrayList<UserActivityMessage>();
							for (int i = 0; i < list.length(); ++i) {
								JSONObject obj = list.getJSONObject(i);
								UserActivityMessage userActivityMessage = new UserActivityMessage();
								userActivityMessage.newsId = obj.getInt("newsId");
								userActivityMessage.title = obj.getString("title");
								userActivityMessage.url = obj.getString("url");
								userActivityMessage.creationTime = obj.getString("creationTime");
								messageList.add(userActivityMessage);
							}

							if (messageList.size() > 0) {
								dbUtils.addUserActivityMessage(messageList);
							}

							// Disabled ids are joined with commas, so [3, 7, 9] becomes "3,7,9";
							// an empty list deletes nothing.
							String strIds = "";
							for (int i = 0; i < disableList.length(); i++) {
								if (i == 0) {
									strIds += disableList.getInt(i);
								} else {
									strIds += ("," + disableList.getInt(i));
								}
							}
							if (!strIds.equals("")) {
								dbUtils.deleteMessage(strIds);
							}
							// A full page asks for the next one, starting from whatever
							// getLastNewsId returns then; the loop stops when a page comes back
							// shorter than MAX_COUNT.
							if (list.length() >= MAX_COUNT) {
								queryMessage();
							}
						}
						check_message();
						break;
					case QUERY_BOX_SPECS:
					case QUERY_BOX_SPECS_AGAIN_BILL:
						// Each spec is added with item type 2. When isExist is 1, a clone marked
						// as user-owned follows it, so three specs with one owned give four
						// entries. Only the again-bill tag goes on to use this list.
						List<SjzBoxSpecs> boxSpecsList = new ArrayList<SjzBoxSpecs>();
						if (jsonObject.getInt("returnCode") == 0) {
							JSONArray list = jsonObject.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = list.getJSONObject(i);
								SjzBoxSpecs boxSpecs = mGson.fromJson(obj.toString(), SjzBoxSpecs.class);
								if (boxSpecs != null) { // 这个是普通列表显示
									boxSpecs.setBoxItemType(2);
									boxSpecsList.add(boxSpecs);
									if (boxSpecs.isExist == 1) { // 如果用户拥有此快盒类型则返回一个自己的类型
										SjzBoxSpecs boxSpecs_final = boxSpecs.clone();
										boxSpecs_final.isUserOwnBox = true; // 自己拥有快盒类型
										boxSpecsList.add(boxSpecs_final);
									}
								}
							}
						}

						// Restores the box, then the send type from the bill's own billType, then
						// requests a new quote.
						if (tag == QUERY_BOX_SPECS_AGAIN_BILL) {
							showBoxInfo(mBillInfo, boxSpecsList);
							showSendType(mBillInfo.billType);
							query_price();
						}
						break;
					default:break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
			if (tag == QUERY_MESSAGE) {
				check_message();
			}
		}
	}

	private void query_bill_info(int billId) {
		// The reply goes to QUERY_BILL_INFO, which rebuilds the form from the returned bill.
		String jsonData = String.format("{\n\t\"interface\":\"query_bill\",\n\t\"billId\":%d\n}\n", billId);
		new TaskHttpPost(getActivity(), jsonData, null, null, new PostCallBackImpl(QUERY_BILL_INFO)).execute();
	}

	/** 获取价格 */
	private void query_price() {
		if (isInfoComplete()) { // 表示信息收集已经完整
			// Region fields are escaped, and weight and box id are written as integers.
			// mCurSjzBoxSpecs is non-null here because flag 3 is only ever set together with a
			// non-null spec.
			String jsonData = String.format("{\n\t\"interface\":\"query_price\",\n\t\"sourceProvince\": \"%s\",\n\t\"sourceCity\":\"%s\",\n\t\"sourceArea\":\"%s\",\n\t\"targetProvince\": \"%s\",\n\t\"targetCity\":\"%s\",\n\t\"targetArea\":\"%s\",\n\t\"objectWeight\":%d,\n\t\"boxSpecsId\":%d\n}\n",
					escapeJson(mBillInfo.sourceProvince), escapeJson(mBillInfo.sourceCity),
					escapeJson(mBillInfo.sourceArea), escapeJson(mBillInfo.targetProvince), escapeJson(mBillInfo.targetCity), escapeJson(mBillInfo.targetArea), mBillInfo.objectWeight, mCurSjzBoxSpecs.boxSpecsId);
			// mProgressLight is the progress view for this request; onClick ignores submit while
			// it is shown.
			new TaskHttpPost(getActivity(), jsonData, null, mProgressLight, new PostCallBackImpl(QUERY_PRICE)).execute();
		}
	}

	/** 获取物品类型 */
	private void query_goods_type() {
		// Called only for its effect inside Utils; the returned text is discarded.
		Utils.getGoodsTypeStrByList(getActivity(), null);
	}

	private void query_box_specs(int tag) {
		String jsonData = "{\"interface\":\"query_box_specs\"}";
		new TaskHttpPost(getActivity(), jsonData, null, null, new PostCallBackImpl(tag)).execute();
	}

	private void query_and_load_adv() {
		String jsonData = "{\"interface\":\"query_advertisement\"}";
		new TaskHttpPost(getActivity(), jsonData, null, null, new PostCallBackImpl(QUERY_ADV)).execute();
	}

	/** 上报填写地址信息 */
	private void report_used_address() {
		if (mBillInfo != null) {
			String sourceUserInputAddress = mBillInfo.sourceUserInputAddress != null ? mBillInfo.sourceUserInputAddress : "";
			String targetUserInputAddress = mBillInfo.targetUserInputAddress != null ? mBillInfo.targetUserInputAddress : "";
			// Sends two entries: addressType 0 is the sender and 1 is the receiver. lngAndLat puts
			// longitude first, for example "114.5,38.0". Coordinates are numbers and go in
			// unescaped, and a missing user-typed address is sent as an empty string.
			String jsonData = String.format("{\n    \"interface\": \"report_used_address\",\n    \"list\": [\n        {\n            \"name\": \"%s\",\n            \"phoneNumber\": \"%s\",\n            \"addressType\": 0,\n            \"lngAndLat\": \"%s\",\n            \"addressDetail\": \"%s\",\n            \"address\": \"%s\",\n            \"userInputAddress\": \"%s\",\n            \"province\": \"%s\",\n            \"city\": \"%s\",\n            \"area\": \"%s\"\n        },\n        {\n            \"name\": \"%s\",\n            \"phoneNumber\": \"%s\",\n            \"addressType\": 1,\n            \"lngAndLat\": \"%s\",\n            \"addressDetail\": \"%s\",\n            \"address\": \"%s\",\n            \"userInputAddress\": \"%s\",\n            \"province\": \"%s\",\n            \"city\": \"%s\",\n            \"area\": \"%s\"\n        }\n    ]\n}",
					escapeJson(mBillInfo.senderName), escapeJson(mBillInfo.senderPhoneNumber), mBillInfo.sourceLongitude + "," + mBillInfo.sourceLatitude,
					escapeJson(mBillInfo.sourceAddressDetail), escapeJson(mBillInfo.sourceAddress), escapeJson(sourceUserInputAddress), escapeJson(mBillInfo.sourceProvince), escapeJson(mBillInfo.sourceCity), escapeJson(mBillInfo.sourceArea),
					escapeJson(mBillInfo.receiverName), escapeJson(mBillInfo.receiverPhoneNumber), mBillInfo.targetLongitude + "," + mBillInfo.targetLatitude, escapeJson(mBillInfo.targetAddressDetail),
					escapeJson(mBillInfo.targetAddress), escapeJson(targetUserInputAddress), escapeJson(mBillInfo.targetProvince), escapeJson(mBillInfo.targetCity), escapeJson(mBillInfo.targetArea));
			// REPORT_ADDRESS has no case in dealWithResult, so only a null response has any effect
			// there.
			new TaskHttpPost(getActivity(), jsonData, null, mProgressView, new PostCallBackImpl(REPORT_ADDRESS)).execute();
		} else {
			mBtnSubmitSend.setEnabled(true);
		}
	}

	/** 提交自主发件订单 */
	private void submit_bill_auto() {
		// Needs both the draft bill and a box; otherwise it shows a toast and re-enables the
		// button.
		if (mBillInfo != null && mCurSjzBoxSpecs != null) {
			mBillInfo.billType = 25;
			mBillInfo.currentStatus = 0;
			// Ownership is stored on the bill as 1 or 0, the form showBoxInfo matches when the
			// bill is reused.
			mBillInfo.isUseSenderBox = mCurSjzBoxSpecs.isUserOwnBox ? 1 : 0;
			mBillInfo.boxSpecsType = mCurSjzBoxSpecs.specsType;
			mBillInfo.boxSpecsId = mCurSjzBoxSpecs.boxSpecsId;

			String remarks = mBillInfo.remarks != null ? mBillInfo.remarks : "";
			String sourceUserinputAddress = mBillInfo.sourceUserInputAddress != null ? mBillInfo.sourceUserInputAddress : "";
			String targetUserInputAddress = mBillInfo.targetUserInputAddress != null ? mBillInfo.targetUserInputAddress : "";
			// The helper's output is wrapped in brackets and inserted unquoted, so it must already
			// be a comma-separated list of JSON values.
			String goodsTypeIds = "[" + Utils.getGoodsTypeStrByList(mBillInfo.goodsTypeIds) + "]";
			String jsonData = String.format("{\n\t\"interface\":\"submit_bill\",\n\t\"sourceLngAndLat\": \"%s\",\n\t\"sourceAddress\": \"%s\",\n\t\"sourceAddressDetail\": \"%s\",\n\t\"sourceUserInputAddress\": \"%s\",\n\t\"sourceProvince\": \"%s\",\n\t\"sourceCity\": \"%s\",\n\t\"sourceArea\": \"%s\",\n\t\"targetLngAndLat\": \"%s\",\n\t\"targetAddress\": \"%s\",\n\t\"targetAddressDetail\": \"%s\",\n\t\"targetUserInputAddress\": \"%s\",\n\t\"targetProvince\": \"%s\",\n\t\"targetCity\": \"%s\",\n\t\"targetArea\": \"%s\",\n\t\"senderName\":\"%s\",\n\t\"senderPhoneNumber\":\"%s\",\n\"receiverPhoneNumber\":\"%s\",\n\"receiverName\":\"%s\",\n\t\"billType\":%d,\n\t\"goodsType\":%s,\n\t\"objectWeight\":%d,\n\t\"remarks\":\"%s\",\n\t\"boxSpecsId\":%d\n}\n",
					mBillInfo.sourceLongitude + "," + mBillInfo.sourceLatitude, escapeJson(mBillInfo.sourceAddress),
					escapeJson(mBillInfo.sourceAddressDetail), escapeJson(sourceUserinputAddress), escapeJson(mBillInfo.sourceProvince), escapeJson(mBillInfo.sourceCity), escapeJson(mBillInfo.sourceArea),
					mBillInfo.targetLongitude + "," + mBillInfo.targetLatitude, escapeJson(mBillInfo.targetAddress), escapeJson(mBillInfo.targetAddressDetail), escapeJson(targetUserInputAddress),
					escapeJson(mBillInfo.targetProvince), escapeJson(mBillInfo.targetCity), escapeJson(mBillInfo.targetArea), escapeJson(mBillInfo.senderName), escapeJson(mBillInfo.senderPhoneNumber),
					escapeJson(mBillInfo.receiverPhoneNumber), escapeJson(mBillInfo.receiverName), mBillInfo.billType, goodsTypeIds, mBillInfo.objectWeight, escapeJson(remarks),
					mCurSjzBoxSpecs.boxSpecsId);
			new TaskHttpPost(getActivity(), jsonData, null, mProgressView, new PostCallBackImpl(SUBMIT_BILL_AUTO)).execute();
		} else {
			Toast.makeText(getActivity(), "信息不全，请检查信息是否填写完整", Toast.LENGTH_SHORT).show();
			mBtnSubmitSend.setEnabled(true);
		}
	}

	/** 提交上门取件订单 */
	private void submit_bill_door() {
		if (mBillInfo != null && mCurSjzBoxSpecs != null) {
			mBillInfo.billType = 41;
			mBillInfo.currentStatus = 0;
			mBillInfo.isUseSenderBox = mCurSjzBoxSpecs.isUserOwnBox ? 1 : 0;
			mBillInfo.boxSpecsType = mCurSjzBoxSpecs.specsType;
			mBillInfo.boxSpecsId = mCurSjzBoxSpecs.boxSpecsId;
			// The door bill takes its price from the last quote's mainPrice.
			mBillInfo.price = mDetailPriceBean.mainPrice;
			// An empty string is sent when no pickup time was chosen.
			mBillInfo.rapidPickUpTime = (mPickupTimeInfo != null && !TextUtils.isEmpty(mPickupTimeInfo.strDateTime)) ? mPickupTimeInfo.strDateTime : "";

			String remarks = mBillInfo.remarks != null ? mBillInfo.remarks : "";
			String sourceUserInputAddress = mBillInfo.sourceUserInputAddress != null ? mBillInfo.sourceUserInputAddress : "";
			String targetUserInputAddress = mBillInfo.targetUserInputAddress != null ? mBillInfo.targetUserInputAddress : "";
			String goodsTypeIds = "[" + Utils.getGoodsTypeStrByList(mBillInfo.goodsTypeIds) + "]";
			String jsonData = String.format("{\n\t\"interface\":\"submit_bill\",\n\t\"sourceLngAndLat\": \"%s\",\n\t\"sourceAddress\": \"%s\",\n\t\"sourceAddressDetail\": \"%s\",\n\t\"sourceUserInputAddress\": \"%s\",\n\t\"sourceProvince\": \"%s\",\n\t\"sourceCity\": \"%s\",\n\t\"sourceArea\": \"%s\",\n\t\"targetLngAndLat\": \"%s\",\n\t\"targetAddress\": \"%s\",\n\t\"targetAddressDetail\": \"%s\",\n\t\"targetUserInputAddress\": \"%s\",\n\t\"targetProvince\": \"%s\",\n\t\"targetCity\": \"%s\",\n\t\"targetArea\": \"%s\",\n\t\"senderName\":\"%s\",\n\t\"senderPhoneNumber\":\"%s\",\n\t\"receiverPhoneNumber\":\"%s\",\n\t\"receiverName\":\"%s\",\n\t\"billType\":%d,\n\t\"goodsType\":%s,\n\t\"remarks\":\"%s\",\n\t\"rapidPickUpTime\":\"%s\",\n\t\"isUseSenderBox\":%d,\n\t\"boxSpecsId\":%d,\n\t\"objectWeight\":%d\n}\n",
					mBillInfo.sourceLongitude + "," + mBillInfo.sourceLatitude, escapeJson(mBillInfo.sourceAddress),
					escapeJson(mBillInfo.sourceAddressDetail), escapeJson(sourceUserInputAddress), escapeJson(mBillInfo.sourceProvince), escapeJson(mBillInfo.sourceCity), escapeJson(mBillInfo.sourceArea),
					mBillInfo.targetLongitude + "," + mBillInfo.targetLatitude, escapeJson(mBillInfo.targetAddress), escapeJson(mBillInfo.targetAddressDetail), escapeJson(targetUserInputAddress),
					escapeJson(mBillInfo.targetProvince), escapeJson(mBillInfo.targetCity), escapeJson(mBillInfo.targetArea), escapeJson(mBillInfo.senderName), escapeJson(mBillInfo.senderPhoneNumber),
					escapeJson(mBillInfo.receiverPhoneNumber), escapeJson(mBillInfo.receiverName), mBillInfo.billType, goodsTypeIds, escapeJson(remarks), mBillInfo.rapidPickUpTime, mBillInfo.isUseSenderBox,
					mBillInfo.boxSpecsId, mBillInfo.objectWeight);
			new TaskHttpPost(getActivity(), jsonData, null, null, new PostCallBackImpl(SUBMIT_BILL_DOOR)).execute();
		} else {
			mBtnSubmitSend.setEnabled(true);
			Toast.makeText(getActivity(), "信息不全，请检查信息是否填写完整", Toast.LENGTH_SHORT).show();
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * One instance per request, carrying that request's tag. onSuccess stores the response and
	 * sends a message whose what is the tag. handleMessage runs on the looper of the thread that
	 * built the instance; that is the main thread here, since every request starts from UI
	 * callbacks, so dealWithResult can touch views.
	 */
	class PostCallBackImpl extends Handler implements PostCallBack {
		String response = null;
		/**
		 * The default of -1 equals MAIN_TYPE, and the constructor always replaces it.
		 */
		int tag = -1;

		public PostCallBackImpl(int tag) {
			super();
			this.tag = tag;
		}

		@Override public void onSuccess(String response) {
			this.response = response;
			// The response field must be set before the message is sent, because handleMessage
			// reads it back when passing it to dealWithResult.
			this.sendEmptyMessage(tag);
		}

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dealWithResult(msg.what, response);
		}
	}
}
