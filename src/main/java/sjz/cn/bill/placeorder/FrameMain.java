/*
 * Drives the home order-entry screen: it gathers sender, receiver and goods details from the local
 * cache, from a bill loaded for reordering, or from child screens started for a result, and shows
 * them on the form. Once all three parts are present, it measures the riding distance with the map
 * SDK and asks for a price. The boolean array isShowSenderType records which parts are filled and
 * gates pricing and the box lookup. Submitting first asks the server whether service is open
 * between the two points; only the answer openarea 3 leads to reporting the used addresses and
 * posting the bill. Network replies come back through PostCallBackImpl, which hands each response
 * to dealWithResult keyed by a request tag. A banner of advertisements, cached under the key
 * config, fills the area below the form until a price is shown.
 */
package sjz.cn.bill.placeorder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.placeorder_old.ActivityBoxType;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyLog;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PickupTimeInfo;
import sjz.cn.bill.placeorder.common.PickupTimeUtil;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.map.CalculateCallBack;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.DetailPriceBean;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;
import sjz.cn.bill.placeorder.model.SysConfigInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate;
import sjz.cn.bill.placeorder.ui.ImageCycleView;
import sjz.cn.bill.placeorder.ui.MyTextView;

/**
 * Home fragment for placing an order; its click handler, activity results and network callbacks
 * all read and write the single mBillInfo draft, which is null until some part of the order is
 * known.
 */
public class FrameMain extends BaseFragmentMain {

	ImageCycleView micvAdv;//广告轮播控件
	/**
	 * Tag for a query_bill reply; dealWithResult then parses the whole reply as a BillInfo and
	 * rebuilds the form from it.
	 */
	public final int QUERY_BILL_INFO = 10000;
	RelativeLayout mrlAddressBlock;
	RelativeLayout mrlComment;// 备注信息
	ImageView mivGoodsTypeIconRight;
	TextView mtvGoodsComment;//备注信息
	TextView mtvSrcAddress;// 发货人地址名
	TextView mtvSrcAddressDetail;
	TextView mtvSrcNamePhone;// 发货人姓名手机号码
	TextView mtvTargetAddress;// 收货人地址名
	TextView mtvTargetAddressDetail;
	TextView mtvTargetNamePhone;// 收货人姓名手机号码
	TextView mtvGoodsType;// 物品类型内容
	TextView mtvGoodsWeight;// 物品重量

	View mRlBottomSendType = null;
	TextView mTvEstimatePrice;// 预估价格
	CheckBox mCbProtocol;
	TextView mTvReadProtocol;// 已阅读并同意跑腿服务协议
	RelativeLayout mRlProtocol;
	Button mBtnSubmitSend;// 提交订单
	RelativeLayout mrlEstimateTime;//取件时间
	TextView mtvEstimateTime;
	RelativeLayout mrlBoxInfo;//盆箱规格
	TextView mtvBoxValue;//盆箱内容
	PriceDetailUtils mPriceDetailUtils;
	BillInfo mBillInfo = null;
	Gson mGson = new Gson();
	/**
	 * Request codes for the child screens; onActivityResult matches on them and afterwards re-runs
	 * pricing for each of the four.
	 */
	private final int RESULT_GET_STARTADDRESS = 100;
	private final int RESULT_GET_ENDADDRESS = 101;
	private final int RESULT_GOODS_TYPE = 102;
	private final int RESULT_BOX_TYPE = 103;
	/**
	 * Box spec the user picked or that was matched from a reordered bill; null means none, and
	 * pricing and submission then fall back to mNoBasin.
	 */
	private SjzBoxSpecs mCurSjzBoxSpecs = null;
	/**
	 * Intent extra key under which the address screens return a UserAddressInfo.
	 */
	public static final String ADDRESS_INFO = "address_info";
	public static final String ADD_ADDRESS = "add_address";
	public static final String EDIT_ADDRESS = "edit_address";
	/**
	 * Intent extra key telling the address screens which party they edit; its value is
	 * SENDER_ADDRESS or RECEIVER_ADDRESS, which are also the keys passed to PrefBill for the
	 * cached parties.
	 */
	public static final String FACE_TAG = "face_tag";
	public static final String SENDER_ADDRESS = "sender_address";// 发货
	public static final String RECEIVER_ADDRESS = "receiver_address";// 收货
	/**
	 * Completion flags: index 0 sender, 1 receiver, 2 goods; each is set only by the matching show
	 * method and all three are cleared together by resetRuleShowSenderType.
	 */
	private boolean[] isShowSenderType = new boolean[3];

	@Override
	public View getFrameContent(LayoutInflater inflater) {
		// The three init steps must run in this order, because initListener and the cache restore
		// in initData use the view fields that initView fills.
		View view = inflater.inflate(R.layout.frame_main, null);
		initView(view);
		initListener(view);
		initData();
		return view;
	}

	/**
	 * mProgressView is handed to the submit request, while mProgressLight marks a price
	 * calculation in progress and also blocks submission while it is visible.
	 */
	View mProgressView;
	View mProgressLight;

	private void initView(View view) {
		mProgressView = view.findViewById(R.id.progress_public_layout);
		mProgressLight = view.findViewById(R.id.rl_progress_light);
		mrlAddressBlock = (RelativeLayout) view
				.findViewById(R.id.rl_goods_type);
		mrlComment = (RelativeLayout) view.findViewById(R.id.rl_goods_comment);
		mivGoodsTypeIconRight = (ImageView) view
				.findViewById(R.id.iv_goods_type);
		mtvGoodsComment = (TextView) view.findViewById(R.id.tv_goods_comment_value);
		mtvSrcAddress = (TextView) view.findViewById(R.id.tv_address_source);
		mtvSrcAddressDetail = (TextView) view
				.findViewById(R.id.tv_address_source_detail);
		mtvSrcNamePhone = (TextView) view
				.findViewById(R.id.tv_source_name_phone);
		mtvTargetAddress = (TextView) view
				.findViewById(R.id.tv_address_target);
		mtvTargetAddressDetail = (TextView) view
				.findViewById(R.id.tv_address_target_detail);
		mtvTargetNamePhone = (TextView) view
				.findViewById(R.id.tv_target_name_phone);
		mtvGoodsType = (TextView) view.findViewById(R.id.tv_choose_type);
		mtvGoodsWeight = (TextView) view.findViewById(R.id.tv_goods_weight);
		mRlBottomSendType = view.findViewById(R.id.rl_bottom_sender_type);

		// The bottom price and submit block starts hidden; only a successful price reply shows it.
		showOrHideBottom(false);
		mTvEstimatePrice = ((MyTextView) view
				.findViewById(R.id.tv_price_number)).getTextView();
		mRlProtocol = (RelativeLayout) view.findViewById(R.id.vw_read);
		mCbProtocol = (CheckBox) view.findViewById(R.id.cb_read_protocol);
		mTvReadProtocol = (TextView) view.findViewById(R.id.tv_jump_protocol);
		mBtnSubmitSend = (Button) view.findViewById(R.id.btn_submit_bill);
		micvAdv = (ImageCycleView)view.findViewById(R.id.icv_adv);
		mrlEstimateTime = (RelativeLayout) view.findViewById(R.id.rl_estimate_time);
		mtvEstimateTime = (TextView) view.findViewById(R.id.tv_estimate_time);
		mrlBoxInfo = (RelativeLayout) view.findViewById(R.id.rl_box_value);
		mtvBoxValue = (TextView) view.findViewById(R.id.tv_box_value);
	}

	private void initData() {
		// The advertisement query is asynchronous; its reply saves the config and then builds the
		// banner.
		query_and_load_adv();
		Utils.getGoodsTypeStrByList(getActivity(), null, null);
		// Restoring the cached order may already complete all three parts and start a distance
		// calculation right away.
		show_local_data();
	}

	private void initListener(View view) {
		view.findViewById(R.id.rl_address_source).setOnClickListener(this);
		view.findViewById(R.id.rl_common_address_source).setOnClickListener(
				this);
		view.findViewById(R.id.rl_address_target).setOnClickListener(this);
		view.findViewById(R.id.rl_common_address_target).setOnClickListener(
				this);
		view.findViewById(R.id.rl_choose_type).setOnClickListener(this);
		mrlEstimateTime.setOnClickListener(this);
		mrlBoxInfo.setOnClickListener(this);
		view.findViewById(R.id.rl_price_explain).setOnClickListener(this);
		mRlProtocol.setOnClickListener(this);
		mTvReadProtocol.setOnClickListener(this);
		mBtnSubmitSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_submit_bill: //下单
				// Both endpoints must have non-zero coordinates before anything is sent; a zero
				// latitude or longitude is treated as an unset address.
				if (mBillInfo != null && mBillInfo.sourceLatitude != 0
						&& mBillInfo.sourceLongitude != 0) {

				} else {
					Toast.makeText(getActivity(), "发件地址错误，请检查发件地址",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (mBillInfo != null && mBillInfo.targetLatitude != 0
						&& mBillInfo.targetLongitude != 0) {

				} else {
					Toast.makeText(getActivity(), "收件地址错误，请检查发件地址",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Starts the submit chain: first the open-service check, and only on openarea 3
				// the bill submission itself.
				query_currentcity_open_service();
				break;
			case R.id.rl_address_source: // 发件地址选择
			case R.id.rl_address_target: // 收件地址选择
			// Address book entries reuse the request codes of the fill screens, so their results
			// go through the same validation in onActivityResult.
			case R.id.rl_common_address_source: // 发货常用地址入口
			case R.id.rl_common_address_target: // 收货常用地址入口
				addressChoose(view.getId());
				break;
			case R.id.rl_choose_type: // 物品类型选择
				Intent goodsTye = new Intent(getActivity(),
						GoodsTypeInfoActivity.class);
				startActivityForResult(goodsTye, RESULT_GOODS_TYPE);
				break;
			case R.id.rl_box_value://盆箱规格选择
				Intent intent = new Intent(getActivity(),ActivityBoxType.class);
				// Passes the current choice, possibly null, to the box screen.
				intent.putExtra("box_type",mCurSjzBoxSpecs);
				startActivityForResult(intent,RESULT_BOX_TYPE);
				break;
			case R.id.rl_estimate_time:
				show_pickup_time_block();
				break;
			case R.id.rl_price_explain:
				// The price dialog helper exists only after a first quote was requested in
				// get_price, so before that this click does nothing.
				if (mPriceDetailUtils != null) {
					mPriceDetailUtils.showDialog();
				}
				break;
			case R.id.vw_read: {
				// Flips the agreement box; the submit button is enabled exactly when the box ends
				// up checked, e.g. unchecked turns to checked and the button turns on.
				boolean isChecked = mCbProtocol.isChecked();
				mCbProtocol.setChecked(!isChecked);
				mBtnSubmitSend.setEnabled(!isChecked);
			}
				break;
			case R.id.tv_jump_protocol:
				Utils.load_web_page(getActivity(), "", "service_rule.html", "");
				break;
		}
	}

	/**
	 * 发收货地址选择
	 * 
	 * @param id
	 */
	private void addressChoose(int id) {
		// A missing location fix only triggers the service and permission checks and a toast; the
		// address screen below is still opened.
		if (GDLocationClient.mCurrentAmapLocation == null) {
			Utils.checkLocServerEnabled(getActivity());
			Utils.checkLocPermissionIsGranted(getActivity());
			Toast.makeText(getActivity(), "位置获取失败", Toast.LENGTH_SHORT).show();
		}
		switch (id) {
			// 点击填写发货信息
			case R.id.rl_address_source:
				Intent startIntent = new Intent(getActivity(),
						FillSenderInfoActivity.class);
				startIntent.putExtra(FACE_TAG, SENDER_ADDRESS);
				startActivityForResult(startIntent, RESULT_GET_STARTADDRESS);
				break;
			// 点击填写收货信息
			case R.id.rl_address_target:
				Intent endIntent = new Intent(getActivity(), FillSenderInfoActivity.class);
				endIntent.putExtra(FACE_TAG, RECEIVER_ADDRESS);
				startActivityForResult(endIntent, RESULT_GET_ENDADDRESS);
				break;
			// 点击发货人地址簿
			case R.id.rl_common_address_source:
				Intent startCommonIntent = new Intent(getActivity(),
						CommonAddressActivity.class);
				startCommonIntent.putExtra(FACE_TAG, SENDER_ADDRESS);
				startActivityForResult(startCommonIntent, RESULT_GET_STARTADDRESS);
				break;
			// 点击收货人地址簿
			case R.id.rl_common_address_target:
				Intent endCommonIntent = new Intent(getActivity(),
						CommonAddressActivity.class);
				endCommonIntent.putExtra(FACE_TAG, RECEIVER_ADDRESS);
				startActivityForResult(endCommonIntent, RESULT_GET_ENDADDRESS);
				break;
		}
	}

	/**
	 * 显示本地缓存的发货、收货及物品信息
	 */
	private void show_local_data() {
		// Each cached part is restored independently; pricing afterwards proceeds only if all
		// three succeeded.
		show_cache_sender_info();
		show_cache_receiver_info();
		show_cache_goods_type();
		query_price_direct();
	}

	private void show_cache_sender_info() {
		// Have fill the sender info?
		UserAddressInfo userAddressInfo = PrefBill
				.getLocalSenderOrReceiverInfo(SENDER_ADDRESS);
		AddressInfo addressInfo = userAddressInfo.getUsedAddress();
		// !=未填写发、收货信息
		if (userAddressInfo.name == null || userAddressInfo.phoneNumber == null
				|| addressInfo.location == null
				|| addressInfo.locationDetail == null
				|| 0 == addressInfo.latitude || 0 == addressInfo.longitude

				|| addressInfo.province == null
				|| addressInfo.city == null
				|| addressInfo.area == null) {
			// A missing name, phone, address text or region field, or a zero coordinate, leaves
			// the sender part empty without creating a BillInfo.
			return;
		}
		// Created lazily because the sender, receiver or goods part may be the first one known.
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.senderName = userAddressInfo.name;
		mBillInfo.senderPhoneNumber = userAddressInfo.phoneNumber;
		mBillInfo.sourceAddress = addressInfo.location;
		mBillInfo.sourceAddressDetail = addressInfo.locationDetail;
		mBillInfo.sourceLatitude = addressInfo.latitude;
		mBillInfo.sourceLongitude = addressInfo.longitude;
		mBillInfo.sourceProvince = addressInfo.province;
		mBillInfo.sourceCity = addressInfo.city;
		mBillInfo.sourceArea = addressInfo.area;
		// The user's free-text supplement may be null; showSenderInfo appends it only when it is
		// non-empty.
		mBillInfo.sourceUserInputAddress = addressInfo.userInputAddress;
		showSenderInfo(mBillInfo);
	}

	private void show_cache_receiver_info() {
		// Have fill the receiver info ?
		UserAddressInfo userAddressInfo = PrefBill
				.getLocalSenderOrReceiverInfo(RECEIVER_ADDRESS);
		AddressInfo addressInfo = userAddressInfo.getUsedAddress();
		// !=未填写发、收货信息
		if (userAddressInfo.name == null || userAddressInfo.phoneNumber == null
				|| addressInfo.location == null
				|| addressInfo.locationDetail == null
				|| 0 == addressInfo.latitude || 0 == addressInfo.longitude

				|| addressInfo.province == null
				|| addressInfo.city == null
				|| addressInfo.area == null) {
			// Same completeness rule as for the sender; a partly cached receiver is ignored.
			return;
		}
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.receiverName = userAddressInfo.name;
		mBillInfo.receiverPhoneNumber = userAddressInfo.phoneNumber;
		mBillInfo.targetAddress = addressInfo.location;
		mBillInfo.targetAddressDetail = addressInfo.locationDetail;
		mBillInfo.targetLatitude = addressInfo.latitude;
		mBillInfo.targetLongitude = addressInfo.longitude;
		mBillInfo.targetProvince = addressInfo.province;
		mBillInfo.targetCity = addressInfo.city;
		mBillInfo.targetArea = addressInfo.area;
		mBillInfo.targetUserInputAddress = addressInfo.userInputAddress;
		showReceiverInfo(mBillInfo);
	}

	private void show_cache_goods_type() {
		// 有无缓存
		GoodsInfo goodsInfo = PrefBill.getLocalGoodsInfo();
		// Goods are restored only when both the id list and the type list are non-empty.
		if (goodsInfo.goodsIds == null || goodsInfo.goodsIds.isEmpty()
				|| goodsInfo.goodsType == null || goodsInfo.goodsType.isEmpty()) {
			return;
		}
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.goodsType = goodsInfo.goodsType;
		mBillInfo.goodsTypeIds = goodsInfo.goodsIds;
		mBillInfo.objectWeight = goodsInfo.goodsWeight;
		mBillInfo.remarks = goodsInfo.goodsRemarks;
		// isCache true makes showGoodsType display the stored type list instead of rebuilding it
		// from the ids.
		showGoodsType(mBillInfo, true);
	}

	private void showPriceDetail(DetailPriceBean detailPrice) {
		if (null != mBillInfo) {
			// The main price is copied to the draft before it is formatted for display, so the
			// bill holds the latest quote.
			mBillInfo.price = detailPrice.mainPrice;
		}
		String str = Utils.changeF2Y(detailPrice.mainPrice);
		mTvEstimatePrice.setText(str);

		if (null != mPriceDetailUtils) {
			// Keeps the detail dialog opened from rl_price_explain in step with the latest quote.
			mPriceDetailUtils.refreshData(detailPrice);
		}
	}

	/**
	 * True only when sender, receiver and goods have all been shown; it gates query_price_direct
	 * and the box lookup and save in createBillInfo.
	 */
	private boolean isInfoComplete() {
		return isShowSenderType[0] && isShowSenderType[1]
				&& isShowSenderType[2];
	}

	private void resetRuleShowSenderType() {
		for (int i = 0; i < isShowSenderType.length; i++) {
			isShowSenderType[i] = false;
		}
	}

	private void resetFillBillInfo() {
		mBillInfo = null;
	}

	int mtype_face = -1;

	@Override
	public void initAgainBillData(int type_face, BillInfo billInfo) {
		// Loads a given bill for ordering again: the page is cleared first, which nulls mBillInfo
		// and the flags, and then the passed bill becomes the draft.
		mtype_face = type_face;
		clearPageShowInfo();
		mBillInfo = billInfo;
		createBillInfo();
	}

	private void createBillInfo() {
		// mtype_face is only held from initAgainBillData until this point and is reset on every
		// call.
		mtype_face = -1;
		if (mBillInfo == null) {
			return;
		}
		mBillInfo.resetSomeArgs();
		// Each part is shown only when all its fields are present and its coordinates are
		// non-zero, the same rule as for the cache; a missing part stays empty and leaves its flag
		// false.
		if (mBillInfo.senderName != null
				&& mBillInfo.senderPhoneNumber != null
				&& mBillInfo.sourceAddress != null
				&& mBillInfo.sourceAddressDetail != null
				&& mBillInfo.sourceLatitude != 0
				&& mBillInfo.sourceLongitude != 0
				&& mBillInfo.sourceProvince != null
				&& mBillInfo.sourceCity != null
				&& mBillInfo.sourceArea != null) {
			showSenderInfo(mBillInfo);
		}
		if (mBillInfo.receiverName != null
				&& mBillInfo.receiverPhoneNumber != null
				&& mBillInfo.targetAddress != null
				&& mBillInfo.targetAddressDetail != null
				&& mBillInfo.targetLatitude != 0
				&& mBillInfo.targetLongitude != 0
				&& mBillInfo.targetProvince != null
				&& mBillInfo.targetCity != null
				&& mBillInfo.targetArea != null) {
			showReceiverInfo(mBillInfo);
		}
		// Goods need only a non-null id list here; because isCache is false, the type list is
		// rebuilt from the ids.
		if (mBillInfo.goodsTypeIds != null) {
			showGoodsType(mBillInfo, false);
		}
		if (isInfoComplete() == false) {
			return;
		}
		// With all parts present, the box spec list is fetched so the bill's earlier box choice
		// can be matched; the price is requested only after that reply, in dealWithResult.
		query_box_specs();
		// Stored under the same sender and receiver keys that the show_cache methods read back.
		saveLocalInfo(mBillInfo);
	}

	/**
	 * Called only after onActivityResult has checked that every address field is set and both
	 * coordinates are non-zero.
	 */
	private void generateSenderInfo(UserAddressInfo userAddressInfo) {
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.senderName = userAddressInfo.name;
		mBillInfo.senderPhoneNumber = userAddressInfo.phoneNumber;
		mBillInfo.sourceAddress = userAddressInfo.usedAddress.location;
		mBillInfo.sourceAddressDetail = userAddressInfo.usedAddress.locationDetail;
		mBillInfo.sourceUserInputAddress = userAddressInfo.usedAddress.userInputAddress;
		mBillInfo.sourceLatitude = userAddressInfo.usedAddress.latitude;
		mBillInfo.sourceLongitude = userAddressInfo.usedAddress.longitude;
		mBillInfo.sourceProvince =   userAddressInfo.usedAddress.province;
		mBillInfo.sourceCity =   userAddressInfo.usedAddress.city;
		mBillInfo.sourceArea =   userAddressInfo.usedAddress.area;
		showSenderInfo(mBillInfo);
	}

	private void showSenderInfo(BillInfo bill) {
		// The detail line is hidden, and the location and the supplement, when present, share one
		// line; for example location A with supplement 3F shows as A 3F.
		mtvSrcAddressDetail.setVisibility(View.GONE);
		mtvSrcAddress.setVisibility(View.VISIBLE);
		mtvSrcNamePhone.setVisibility(View.VISIBLE);
		mtvSrcNamePhone.setText(bill.senderName + " "
				+ bill.senderPhoneNumber);
		String srcAddr = bill.sourceAddress;
		if (!TextUtils.isEmpty(bill.sourceUserInputAddress)) {
			srcAddr = srcAddr + " " + bill.sourceUserInputAddress;
		}
		mtvSrcAddress.setText(srcAddr);
		isShowSenderType[0] = true;
	}

	private void generateReceiverInfo(UserAddressInfo userAddressInfo) {
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.receiverName = userAddressInfo.name;
		mBillInfo.receiverPhoneNumber = userAddressInfo.phoneNumber;
		mBillInfo.targetAddress = userAddressInfo.usedAddress.location;
		mBillInfo.targetAddressDetail = userAddressInfo.usedAddress.locationDetail;
		mBillInfo.targetUserInputAddress = userAddressInfo.usedAddress.userInputAddress;
		mBillInfo.targetLatitude = userAddressInfo.usedAddress.latitude;
		mBillInfo.targetLongitude = userAddressInfo.usedAddress.longitude;
		mBillInfo.targetProvince =   userAddressInfo.usedAddress.province;
		mBillInfo.targetCity =   userAddressInfo.usedAddress.city;
		mBillInfo.targetArea =   userAddressInfo.usedAddress.area;
		showReceiverInfo(mBillInfo);
	}

	private void showReceiverInfo(BillInfo bill) {
		mtvTargetAddressDetail.setVisibility(View.GONE);
		mtvTargetAddress.setVisibility(View.VISIBLE);
		mtvTargetNamePhone.setVisibility(View.VISIBLE);
		mtvTargetNamePhone.setText(bill.receiverName + " "
				+ bill.receiverPhoneNumber);
		String dstAddr = bill.targetAddress;
		if (!TextUtils.isEmpty(bill.targetUserInputAddress)) {
			dstAddr = dstAddr + " " + bill.targetUserInputAddress;
		}
		mtvTargetAddress.setText(dstAddr);
		isShowSenderType[1] = true;
	}

	private void generateGoodsType(GoodsInfo goodsInfo) {//填写物品数据
		if (mBillInfo == null) {
			mBillInfo = new BillInfo();
		}
		mBillInfo.objectWeight = goodsInfo.goodsWeight;
		mBillInfo.remarks = goodsInfo.goodsRemarks;
		mBillInfo.goodsType = goodsInfo.goodsType;
		mBillInfo.goodsTypeIds = goodsInfo.goodsIds;
		showGoodsType(mBillInfo, false);
	}

	private void showGoodsType(BillInfo bill, boolean isCache) {//显示物品类型和备注信息
		if (isCache) {
			mtvGoodsType.setText(Utils
					.getGoodsTypeStrByList(bill.goodsType));
		} else {
			// Rebuilds the stored type list from the ids plus the free-text other type, then shows
			// the same text, so a reordered bill's type list matches its ids.
			bill.goodsType = Utils.getGoodsTypeListByStr(Utils
					.getGoodsTypeStrByList(getActivity(),
							bill.goodsTypeIds, bill.goodsTypeOther), false);
			mtvGoodsType.setText(Utils.getGoodsTypeStrByList(getActivity(),
					bill.goodsTypeIds, bill.goodsTypeOther));
		}
		mtvGoodsWeight.setVisibility(View.VISIBLE);
		// Weight is divided by 1000 with integer division, so 2500 shows as 2 followed by the
		// kilogram unit.
		mtvGoodsWeight.setText(bill.objectWeight / 1000 + "公斤");
		// 物品类型全部填完则可下单
		isShowSenderType[2] = true;
		setGoodsComment(bill.remarks); // 显示备注信息
	}

	/** 显示备注信息，为空时隐藏 */
	private void setGoodsComment(String comment) {
		String text = "";
		if (comment != null) {
			// Trimming means a comment made only of spaces also hides the row.
			text = comment.trim();
		}
		if (text.isEmpty()) {
			mrlComment.setVisibility(View.GONE);
		} else {
			mrlComment.setVisibility(View.VISIBLE);
			mtvGoodsComment.setText(text);
		}
	}

	/**
	 * Picks the spec whose specsType equals the bill's and whose owner flag agrees with
	 * isUseSenderBox: 0 needs a shared spec, 1 needs the owned copy that getEnableBoxList adds;
	 * any other value matches nothing.
	 */
	private void showBoxInfo(BillInfo bill,List<SjzBoxSpecs> specs) {
		for (SjzBoxSpecs sp : specs) {
			if (bill.specsType.equals(sp.specsType)) {
				if(bill.isUseSenderBox == 0 && !sp.isUserOwnBox){
					mCurSjzBoxSpecs = sp;
					break;
				}else if(bill.isUseSenderBox == 1 && sp.isUserOwnBox){
					mCurSjzBoxSpecs = sp;
					break;
				}
			}
		}
		// Without a match the no-box entry is used; getEnableBoxList always puts mNoBasin itself
		// into the list, so this fallback applies to the replies handled in dealWithResult.
		if(mCurSjzBoxSpecs == null && specs.contains(mNoBasin)){
			mCurSjzBoxSpecs = mNoBasin;
		}
		setTextBoxTypeValue(mCurSjzBoxSpecs);
	}

	/**
	 * Built-in no-box choice used whenever nothing else is selected; getEnableBoxList lists it
	 * first, and its specsId is what pricing and submission send in that case.
	 */
	SjzBoxSpecs mNoBasin = new SjzBoxSpecs(0, "无需快盆", 0);

	/**
	 * Null clears the row; otherwise the label comes from Utils.getBoxType for the spec type.
	 */
	private void setTextBoxTypeValue(SjzBoxSpecs boxSpecs) {
		if(boxSpecs == null){
			mtvBoxValue.setText("");
		}else{
			mtvBoxValue.setText(Utils.getBoxType(boxSpecs.specsType));
		}

	}

	/**
	 * Static, so the location checks in onResume run once per process rather than once per
	 * fragment instance.
	 */
	private static boolean isFirstTime = true;
	@Override
	public void onResume() {
		super.onResume();
		// The checks are skipped unless the main activity is in mode 0.
		if (ActivityMain.getCurMode() != 0) {
			return;
		}
		if (isFirstTime) {// 手机定位
			Utils.checkLocServerEnabled(getActivity());
			Utils.checkLocPermissionIsGranted(getActivity());
			isFirstTime = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 counts as a choice; the reply must carry a UserAddressInfo whose
		// name, phone, used address, all region fields and non-zero coordinates are present,
		// otherwise the current sender stays.
		if (requestCode == RESULT_GET_STARTADDRESS
				&& resultCode == 0) { // 点击发货人准备寄件
			if (data != null) {
				UserAddressInfo userAddressInfo = (UserAddressInfo) data
						.getSerializableExtra(ADDRESS_INFO);
				if (userAddressInfo != null && userAddressInfo.name != null
						&& userAddressInfo.phoneNumber != null
						&& userAddressInfo.usedAddress != null
						&& userAddressInfo.usedAddress.latitude != 0
						&& userAddressInfo.usedAddress.longitude != 0
						&& userAddressInfo.usedAddress.location != null
						&& userAddressInfo.usedAddress.locationDetail != null
						&& userAddressInfo.usedAddress.province != null
						&& userAddressInfo.usedAddress.city != null
						&& userAddressInfo.usedAddress.area != null ) {
					generateSenderInfo(userAddressInfo);
				}
			}
		} else if (requestCode == RESULT_GET_ENDADDRESS
				&& resultCode == 0) { // 点击收货人寄件
			if (data != null) {
				UserAddressInfo userAddressInfo = (UserAddressInfo) data
						.getSerializableExtra(ADDRESS_INFO);
				if (userAddressInfo != null && userAddressInfo.name != null
						&& userAddressInfo.phoneNumber != null
						&& userAddressInfo.usedAddress != null
						&& userAddressInfo.usedAddress.latitude != 0
						&& userAddressInfo.usedAddress.longitude != 0
						&& userAddressInfo.usedAddress.location != null
						&& userAddressInfo.usedAddress.locationDetail != null
						&& userAddressInfo.usedAddress.province != null
						&& userAddressInfo.usedAddress.city != null
						&& userAddressInfo.usedAddress.area != null ) {
					generateReceiverInfo(userAddressInfo);
				}
			}
		} else if (requestCode == RESULT_GOODS_TYPE
				&& resultCode == 0) { // 物品类型
			if (data != null) {
				GoodsInfo goodsInfo = (GoodsInfo) data
						.getSerializableExtra(GoodsTypeInfoActivity.GOODSTYPE_TYPE);
				// Goods are applied only when both the type list and the id list came back.
				if (goodsInfo.goodsType != null && goodsInfo.goodsIds != null) {
					generateGoodsType(goodsInfo);
				}
			}
		}else if(requestCode == RESULT_BOX_TYPE && resultCode == 0){//盆箱规格
			if (data != null) {
				SjzBoxSpecs box = (SjzBoxSpecs) data
						.getSerializableExtra("box_type");
				if(box != null){
					// Any returned box replaces the current choice, including the no-box entry.
					mCurSjzBoxSpecs = box;
					setTextBoxTypeValue(mCurSjzBoxSpecs);
				}
			}
		}
		// Re-quotes after any of the four screens returns, even when it was cancelled or its data
		// was rejected; query_price_direct itself stops unless all three parts are shown.
		if (requestCode == RESULT_GET_STARTADDRESS //寄件人
				|| requestCode == RESULT_GET_ENDADDRESS //收件人
				|| requestCode == RESULT_GOODS_TYPE //物品类型
				|| requestCode == RESULT_BOX_TYPE //盆箱规格
				) {
			query_price_direct();
		}
	}

	/**
	 * Parallel lists: mAdvs at index i holds the link for mImageList at index i, and add_adv_info
	 * always appends to both together.
	 */
	List<SysConfigInfo> mAdvs = new ArrayList<>();
	List<ImageCycleView.ImageInfo> mImageList = new ArrayList<>();

	private void showTopAdvs() {
		micvAdv.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR,
				getResources().getColor(R.color.little_trans_white),
				getResources().getColor(R.color.app_main_color), 1.0f);
		micvAdv.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {
			@Override
			public void onClick(View imageView, ImageCycleView.ImageInfo imageInfo) {
				// Finds the clicked banner by comparing its image string with each stored path;
				// with no match, e.g. the default image whose path is null, index stays 0.
				int index = 0;
				for(int j=0;j<mAdvs.size();j++){
					if(mAdvs.get(j).path != null && mAdvs.get(j).path.compareTo(imageInfo.image.toString()) == 0){
						index = j;
						break;
					}
				}
				SysConfigInfo sysInfo = mAdvs.get(index);
                // Links carrying the $shared$, $cooperation$ or $midAutumn$ markers open built-in
                // pages or screens; any other link is loaded as a web page with the banner title.
                if(sysInfo.link != null && sysInfo.link.contains("$shared$")){
                    Utils.load_web_page(getActivity(),"","recommend_reward.html","");
				}else if(sysInfo.link != null && sysInfo.link.contains("$cooperation$")){
					Intent intent2MyBoxCooperation = new Intent(getActivity(), ActivitySpecialCooperate.class);
					startActivity(intent2MyBoxCooperation);
				}else if (sysInfo.link != null && sysInfo.link.contains("$midAutumn$")){
					// The campaign page receives the server address and session details as
					// URL-encoded JSON from getServiceInfo.
					Utils.load_web_page(getActivity(),sysInfo.title,"midAutumn_activity.html",
							Utils.toURLEncoded(getServiceInfo()));
				}else{
					Utils.load_web_page(getActivity(), sysInfo.title, sysInfo.link, null);
				}
			}
		});

		try {
			// Reads back the advertisement reply that dealWithResult saved under config; each item
			// needs both imageURL and jumpURL, otherwise getString throws and the remaining items
			// are skipped.
			String savedConfig = Utils.load(getActivity(),"config");
			if(savedConfig != null){
				JSONObject jsonObject = new JSONObject(savedConfig);
				JSONArray array = jsonObject.getJSONArray("list");
				if(array != null){
					for(int index=0;index<array.length();index++){
						JSONObject jsonObject1 = array.getJSONObject(index);
						String imgURL = jsonObject1.getString("imageURL");
						String jumpURL = jsonObject1.getString("jumpURL");
						add_adv_info(imgURL,jumpURL);
					}
				}
			}
			// With no stored items, a single default banner pointing at ADV_DEFAULT_LINK is added.
			if(mImageList.size() == 0){
				micvAdv.setAutoCycle(false);
				add_adv_info(null, LocalConfig.ADV_DEFAULT_LINK);
			}
			// Cycling is turned on only for two or more banners, advancing every 5000
			// milliseconds.
			if(mImageList.size() == 1){
				micvAdv.setAutoCycle(false);
			}else{
				micvAdv.setAutoCycle(true);
				micvAdv.setCycleDelayed(5000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		micvAdv.loadData(mImageList, new ImageCycleView.LoadImageCallBack() {
			@Override
			public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
				ImageView imageView = new ImageView(getActivity());
				// Remote images are told apart by a dot in the image string; a default banner
				// holds a drawable id, whose text has no dot, so it shows the bundled image.
				if (imageInfo.image.toString().contains(".")) {
					Utils.showImage(imageView,
							imageInfo.image.toString(),
							R.drawable.adv_default);
				} else {
					// 本地加载
					imageView.setImageResource(R.drawable.adv_default);
				}
				return imageView;
			}
		});

	}

	/**
	 * Builds the JSON handed to the campaign page: the server address, user id and session id from
	 * LocalConfig, plus fixed clientType and roleId of 1; on a JSON error the fields put so far
	 * are kept.
	 */
	private String getServiceInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("serverAddress", LocalConfig.getHTTPAddress());

			UserInfo userInfo = LocalConfig.getUserInfo();

			jsonObject.put("userId",userInfo.userId);

			jsonObject.put("clientType",1);
			jsonObject.put("sessionId",userInfo.sessionId);
			jsonObject.put("roleId",1);
		}catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObject.toString();
	}

	/**
	 * A null picture stores the bundled default drawable in the image list but keeps the null path
	 * in mAdvs, which the click handler's path match then skips.
	 */
	private void add_adv_info(String pic, String link) {
		SysConfigInfo advInfo = new SysConfigInfo();
		advInfo.path = pic;
		advInfo.link = link;
		mAdvs.add(advInfo);

		if(pic == null){
			mImageList.add(new ImageCycleView.ImageInfo(R.drawable.adv_default,null,null));
		}else{
			mImageList.add(new ImageCycleView.ImageInfo(advInfo.path,null,null));
		}
	}

	PickupTimeUtil mPickupTimeUtil = null;
	PickupTimeInfo mPickupTimeInfo = null;
	/**
	 * The picker is created once and reused; its callback stores the chosen time, whose
	 * strDateTime is later sent as rapidPickUpTime.
	 */
	private void show_pickup_time_block() {
		if (null == mPickupTimeUtil) {
			mPickupTimeUtil = new PickupTimeUtil(getActivity(),
					new PickupTimeUtil.CallBack() {
						@Override
						public void onCallBack(PickupTimeInfo pickupInfo) {
							if (pickupInfo != null) {
								mPickupTimeInfo = pickupInfo;
								mtvEstimateTime.setText(pickupInfo.strDateTimeDes);
							}
						}
					});
		}
		mPickupTimeUtil.show();
	}

	/**
	 * 保存本地信息
	 * 
	 * @param billInfo
	 */
	private void saveLocalInfo(BillInfo billInfo) {
		// Persists both parties under the same keys that show_cache_sender_info and
		// show_cache_receiver_info read.
		PrefBill.saveBillInfo(billInfo, SENDER_ADDRESS, RECEIVER_ADDRESS);
	}

	@Override
	public boolean keyBoardBack() {
		// Returns true when the back key closed an open picker or price dialog, with the picker
		// taking priority; false lets the caller handle back.
		if (mPickupTimeUtil!=null && mPickupTimeUtil.isShow()) {
			cancel_time_select();
			return true;
		}else if(null != mPriceDetailUtils && null != mPriceDetailUtils.getDialog()
				&& mPriceDetailUtils.getDialog().isShowing()){
			mPriceDetailUtils.getDialog().dismiss();
			return true;
		}
		return false;
	}

	public void cancel_time_select() {
		// Requires mPickupTimeUtil to be non-null; keyBoardBack checks this before calling.
		mPickupTimeUtil.dismiss();
	}

	/**
	 * Returns the form to its empty state after a successful order or before reloading a bill:
	 * views, pickup time, box choice, the draft bill, the main activity cache and the completion
	 * flags are all reset, and the banner is shown again.
	 */
	public void clearPageShowInfo() {
		// 发货人信息
		mtvSrcAddress.setText("");
		mtvSrcAddress.setHint("物品从哪里寄出");
		mtvSrcAddressDetail.setText("");
		mtvSrcNamePhone.setText("");
		mtvSrcNamePhone.setVisibility(View.GONE);

		// 收货人信息
		mtvTargetAddress.setText("");
		mtvTargetAddress.setHint("物品寄到哪里去");
		mtvTargetAddressDetail.setText("");
		mtvTargetNamePhone.setText("");
		mtvTargetNamePhone.setVisibility(View.GONE);

		// 物品类型再次选择
		mtvGoodsType.setText("");
		mtvGoodsWeight.setVisibility(View.GONE);
		mivGoodsTypeIconRight.setVisibility(View.VISIBLE);

		mtvGoodsComment.setText("");
		mrlComment.setVisibility(View.GONE);

		// 输入完信息后显示下边部分
		showOrHideBottom(false);

		mPickupTimeInfo = null;
		mtvEstimateTime.setText("");
		mtvBoxValue.setText("");
		mCurSjzBoxSpecs = null;
		resetFillBillInfo();
		ActivityMain.clear_main_cache();
		resetRuleShowSenderType();
		micvAdv.setVisibility(View.VISIBLE);
	}

	// ================= network
	public final int QUERY_ADV = 30000;
	/**
	 * Request tags carried by each PostCallBackImpl as the Handler message what; dealWithResult
	 * switches on them along with QUERY_ADV and QUERY_BILL_INFO.
	 */
	public final int REPORT_ADDRESS = 40000;
	public final int QUERY_OPEN_SERVICE = 6000;
	public final int QUERY_BOX_SPECS_AGAIN_BILL = 7000;
	public final int SUBMIT_BILL = 9000;

	private void dealWithResult(int tag, String response) {
		// The button is re-enabled before the activity check, whatever the reply; when openarea 3
		// leads on to submit_bill_server, that method disables it again.
		if (tag == SUBMIT_BILL || tag == QUERY_OPEN_SERVICE) {
			mBtnSubmitSend.setEnabled(true);
		}
		if (getActivity() == null) {
			return;
		}
		// A null reply means the request failed; -1 is the callback's default tag.
		if (tag == -1 || response == null) {
			Toast.makeText(getActivity(), getString(R.string.network_error),
					Toast.LENGTH_LONG).show();
			return;
		}

		// A reply without returnCode, or one that is not valid JSON, is dropped after its stack
		// trace is printed.
		try {
			JSONObject jsonObject = new JSONObject(response);
			int retCode = jsonObject.getInt("returnCode");

			switch (tag) {
			case QUERY_ADV: {
				if (retCode == 0) {
					Utils.save(getActivity(), "config", response);
					showTopAdvs();
				}
			}
				break;
			case QUERY_BILL_INFO: {
				if (retCode == 0) {
					mBillInfo = mGson.fromJson(jsonObject.toString(),
							BillInfo.class);
					createBillInfo();
				}
			}
				break;
			case QUERY_BOX_SPECS_AGAIN_BILL: {
				// Box specs are read even when returnCode is non-zero; the list then holds only
				// mNoBasin, so the draft falls back to no box.
				List<SjzBoxSpecs> boxSpecsList = getEnableBoxList(jsonObject);
				showBoxInfo(mBillInfo,boxSpecsList);
				// Pricing runs after the box match, so the quote uses the matched spec id.
				query_price_direct();
			}
				break;
			case SUBMIT_BILL: {
				submitSuccess(response);
			}
				break;
			// 查询是否开通服务
			case QUERY_OPEN_SERVICE: {
				if (retCode == 0) {
					// openarea 0, 1 and 2 each show which side lacks service; only 3 submits, and
					// any other value does nothing.
					int openArea = jsonObject.getInt("openarea");
					if (openArea == 1) {
						Toast.makeText(getActivity(),
								"收件地址所在区域未开通服务,敬请期待...", Toast.LENGTH_SHORT)
								.show();
					} else if (openArea == 0) {
						Toast.makeText(getActivity(),"您所在区域未开通服务,敬请期待...",
								Toast.LENGTH_SHORT).show();
					} else if (openArea == 2) {
						Toast.makeText(getActivity(),
								"发件地址所在区域未开通服务,敬请期待...", Toast.LENGTH_SHORT)
								.show();
					} else if (openArea == 3) {
						submit_bill_server();
					}
				}
			}
				break;
			// The reply to the address report is not acted on.
			case REPORT_ADDRESS: {

			}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// =============查询是否开通服务
	private void query_currentcity_open_service() {
		// Disabled until the open-service reply arrives, so a second submit chain cannot start in
		// the meantime.
		mBtnSubmitSend.setEnabled(false);
		// Coordinates go longitude first, e.g. longitude 114.5 and latitude 38.0 give 114.5,38.0.
		String srcLocation = mBillInfo.sourceLongitude + ","
				+ mBillInfo.sourceLatitude;
		String dstLocation = mBillInfo.targetLongitude + ","
				+ mBillInfo.targetLatitude;

		String data = String
				.format("{"
						+ "\n\t\"interface\":\"query_opening_service\","
						+ "\n\t\"sourceLocation\":\"%s\","
						+ "\n\t\"destLocation\":\"%s\""
						+ "\n}",srcLocation,dstLocation);

		TaskHttpPost task = new TaskHttpPost(getActivity(), data, null, null,
				new PostCallBackImpl(QUERY_OPEN_SERVICE));

		task.execute();
	}

	// ======================= query_bill_info
	private void query_bill_info(int billId) {
		// Requests a stored bill by id; its reply rebuilds the form through createBillInfo.
		String data = String.format(
				"{"
						+ "\n\t\"interface\":\"query_bill\","
						+ "\n\t\"billId\":%d"
						+ "\n}\n", billId);

		TaskHttpPost task = new TaskHttpPost(getActivity(), data, null, null,
				new PostCallBackImpl(QUERY_BILL_INFO));

		task.execute();
	}

	// ========== 直接询价 ===========//
	private void query_price_direct() {
		// Until all three parts are shown there is nothing to price.
		if (isInfoComplete() == false) {
			return;
		}
		calculateRideLength();
	}

	private void query_box_specs(){
		// queryAll is sent as the number 0; the reply feeds getEnableBoxList.
		String data = new RequestBody()
				.addParams("interface","query_box_specs")
				.addParams("queryAll",0)
				.getDataString();

		TaskHttpPost task = new TaskHttpPost(getActivity(), data, null, null,
				new PostCallBackImpl(QUERY_BOX_SPECS_AGAIN_BILL));

		task.execute();
	}
	// ===================== 首页广告
	private void query_and_load_adv() {
		String data = "{\"interface\":\"query_advertisement\"}";

		TaskHttpPost task = new TaskHttpPost(getActivity(), data, null, null,
				new PostCallBackImpl(QUERY_ADV));

		task.execute();
	}

	/**
	 * Escapes a value for embedding between quotes in the hand-built JSON templates:
	 * JSONObject.quote adds surrounding quotes and escapes, and the outer quotes are then cut off,
	 * so a"b becomes a\"b. Through String.valueOf, null becomes the text null.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	private void report_used_address() {
		// A missing supplement is sent as an empty string rather than passed to jsonText, which
		// would send null as text.
		String srcUserAddress = mBillInfo.sourceUserInputAddress == null ? ""
				: mBillInfo.sourceUserInputAddress;
		String dstUserAddress = mBillInfo.targetUserInputAddress == null ? ""
				: mBillInfo.targetUserInputAddress;

		// Reports both parties, the sender with addressType 0 and the receiver with 1; coordinates
		// are written as longitude,latitude without escaping.
		String data = String
				.format("{"
						+ "\n    \"interface\": \"report_used_address\","
						+ "\n    \"list\": ["
						+ "\n        {"
						+ "\n            \"name\": \"%s\","
						+ "\n            \"phoneNumber\": \"%s\","
						+ "\n            \"addressType\": 0," // 0-寄件；1-收件
						+ "\n            \"lngAndLat\": \"%s\","
						+ "\n            \"addressDetail\": \"%s\","
						+ "\n            \"address\": \"%s\","
						+ "\n            \"userInputAddress\": \"%s\","
						+ "\n            \"province\": \"%s\","
						+ "\n            \"city\": \"%s\","
						+ "\n            \"area\": \"%s\""
						+ "\n        },"
						+ "\n        {"
						+ "\n            \"name\": \"%s\","
						+ "\n            \"phoneNumber\": \"%s\","
						+ "\n            \"addressType\": 1,"
						+ "\n            \"lngAndLat\": \"%s\","
						+ "\n            \"addressDetail\": \"%s\","
						+ "\n            \"address\": \"%s\","
						+ "\n            \"userInputAddress\": \"%s\","
						+ "\n            \"province\": \"%s\","
						+ "\n            \"city\": \"%s\","
						+ "\n            \"area\": \"%s\"" + "\n        }"
						+ "\n    ]" + "\n}",

				jsonText(mBillInfo.senderName),
				jsonText(mBillInfo.senderPhoneNumber),
				mBillInfo.sourceLongitude + ","
						+ mBillInfo.sourceLatitude,
				jsonText(mBillInfo.sourceAddressDetail),
				jsonText(mBillInfo.sourceAddress),
				jsonText(srcUserAddress),
				jsonText(mBillInfo.sourceProvince),
				jsonText(mBillInfo.sourceCity),
				jsonText(mBillInfo.sourceArea),
				jsonText(mBillInfo.receiverName),
				jsonText(mBillInfo.receiverPhoneNumber),
				mBillInfo.targetLongitude + ","
						+ mBillInfo.targetLatitude,
				jsonText(mBillInfo.targetAddressDetail),
				jsonText(mBillInfo.targetAddress),
				jsonText(dstUserAddress),
				jsonText(mBillInfo.targetProvince),
				jsonText(mBillInfo.targetCity),
				jsonText(mBillInfo.targetArea)
				);

		// No progress view is passed and the REPORT_ADDRESS reply is ignored, so submission does
		// not wait on this request.
		TaskHttpPost task = new TaskHttpPost(getActivity(), data, null, null,
				new PostCallBackImpl(REPORT_ADDRESS));
		task.execute();
	}

	private void submit_bill_server() {
		// Refuses to submit while a price calculation shows its progress, since the distance is
		// set only when that calculation reaches get_price.
		if (mProgressLight.isShown()) {
			return;
		}
		mBtnSubmitSend.setEnabled(false);

		// 先上传地址信息
		report_used_address();

		// billType is fixed at 37 for every bill from this screen.
		mBillInfo.billType = 37;
		// A pickup time that was never chosen is sent as an empty string.
		mBillInfo.rapidPickUpTime = mPickupTimeInfo!=null && !TextUtils.isEmpty(mPickupTimeInfo.strDateTime)?mPickupTimeInfo.strDateTime:"";

		SjzBoxSpecs boxSpecs = mCurSjzBoxSpecs;
		// With no box chosen, the no-box entry supplies the flag, type and id; an owned-box copy
		// sends isUseSenderBox 1.
		if(boxSpecs == null){
			boxSpecs = mNoBasin;
		}
		mBillInfo.isUseSenderBox = boxSpecs.isUserOwnBox?1:0;
		mBillInfo.specsType = boxSpecs.specsType;
		mBillInfo.specsId = boxSpecs.specsId;

		String remark = mBillInfo.remarks == null ? "" : mBillInfo.remarks;

		String srcUserAddress = mBillInfo.sourceUserInputAddress == null ? ""
				: mBillInfo.sourceUserInputAddress;
		String dstUserAddress = mBillInfo.targetUserInputAddress == null ? ""
				: mBillInfo.targetUserInputAddress;
		// 数字转成数组JSON
		String goodsTypeIds = Utils
				.getGoodsTypeStrByList(mBillInfo.goodsTypeIds);
		// The helper's text is wrapped in brackets and inserted unquoted, so goodsType is a JSON
		// array; a text of 1,3 becomes [1,3].
		goodsTypeIds = "[" + goodsTypeIds + "]";
		// The argument order must match the placeholders; the receiver phone comes before the
		// receiver name, and distance is the value stored by the last get_price call.
		String data = String
				.format("{"
						+ "\n\t\"interface\":\"submit_bill\","
						+ "\n\t\"sourceLngAndLat\": \"%s\","
						+ "\n\t\"sourceAddress\": \"%s\","
						+ "\n\t\"sourceAddressDetail\": \"%s\","
						+ "\n\t\"sourceUserInputAddress\": \"%s\","
						+ "\n\t\"sourceProvince\": \"%s\","
						+ "\n\t\"sourceCity\": \"%s\","
						+ "\n\t\"sourceArea\": \"%s\","
						+ "\n\t\"targetLngAndLat\": \"%s\","
						+ "\n\t\"targetAddress\": \"%s\","
						+ "\n\t\"targetAddressDetail\": \"%s\","
						+ "\n\t\"targetUserInputAddress\": \"%s\","
						+ "\n\t\"targetProvince\": \"%s\","
						+ "\n\t\"targetCity\": \"%s\","
						+ "\n\t\"targetArea\": \"%s\","
						+ "\n\t\"senderName\":\"%s\","

						+ "\n\t\"senderPhoneNumber\":\"%s\","

						+ "\n\t\"receiverPhoneNumber\":\"%s\","

						+ "\n\t\"receiverName\":\"%s\","

						+ "\n\t\"billType\":%d,"

						+ "\n\t\"goodsType\":%s,"

						+ "\n\t\"remarks\":\"%s\","

						+ "\n\t\"rapidPickUpTime\":\"%s\","

						+ "\n\t\"isUseSenderBox\":%d," // 1 使用寄件人自己的盆箱

						+ "\n\t\"specsId\":%d," // 快盆尺寸ID

                        + "\n\t\"objectWeight\":%d,"

						+ "\n\t\"distance\":%d" // 计算距离获取
						+ "\n}\n",
						mBillInfo.sourceLongitude + ","
								+ mBillInfo.sourceLatitude,
						jsonText(mBillInfo.sourceAddress),

						jsonText(mBillInfo.sourceAddressDetail), // 地址

						jsonText(srcUserAddress), // 地址补充

						jsonText(mBillInfo.sourceProvince),

						jsonText(mBillInfo.sourceCity),

						jsonText(mBillInfo.sourceArea),

						mBillInfo.targetLongitude + ","
								+ mBillInfo.targetLatitude,
						jsonText(mBillInfo.targetAddress),

						jsonText(mBillInfo.targetAddressDetail), // 地址

						jsonText(dstUserAddress), // 地址补充

						jsonText(mBillInfo.targetProvince),

						jsonText(mBillInfo.targetCity),

						jsonText(mBillInfo.targetArea),

						// 发货人姓名、发货人手机号码
						jsonText(mBillInfo.senderName),

						jsonText(mBillInfo.senderPhoneNumber),

						// 收货人手机号码、收货人名字
						jsonText(mBillInfo.receiverPhoneNumber),

						jsonText(mBillInfo.receiverName),

						mBillInfo.billType,

						goodsTypeIds, jsonText(remark), jsonText(mBillInfo.rapidPickUpTime),

						mBillInfo.isUseSenderBox,mBillInfo.specsId,

                        mBillInfo.objectWeight,mBillInfo.distance

				);

		// This request shows mProgressView while it runs; its reply goes to submitSuccess.
		TaskHttpPost task = new TaskHttpPost(getActivity(), data, null,
				mProgressView, new PostCallBackImpl(SUBMIT_BILL));
		task.execute();
	}

	/** 计算距离 */
	public void calculateRideLength() {
		// Needs an attached activity and a location fix; without a fix it only shows the locating
		// toast, and a later trigger tries again.
		if (getActivity() == null
				|| GDLocationClient.mCurrentAmapLocation == null) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "定位中...", Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}
		// The light progress stays visible until the distance callback fails or the price reply
		// arrives, and it blocks submission in the meantime.
		mProgressLight.setVisibility(View.VISIBLE);
		try {
			LatLonPoint firstPt = new LatLonPoint(mBillInfo.sourceLatitude,
					mBillInfo.sourceLongitude);
			LatLonPoint secondPt = new LatLonPoint(mBillInfo.targetLatitude,
					mBillInfo.targetLongitude);
			MapUtils mapUtils = new MapUtils(getActivity());
			mapUtils.calculateRideLength(firstPt, secondPt,
					new CalculateCallBack() {
				@Override
				public void onResult(double distance) {
					// A distance of 0 is treated as a failed route calculation.
					if (distance == 0) {
						mProgressLight.setVisibility(View.GONE);
						Toast.makeText(getActivity(),"距离计算失败，请重试",Toast.LENGTH_SHORT).show();
					}else{
						// Rounds half up to whole units, e.g. 1234.6 becomes 1235 and 1234.4
						// becomes 1234.
						get_price((int)( distance + 0.5 ));
					}
				}
			});
		} catch (Exception e) {
			// Any exception while building the points or starting the calculation, such as a null
			// draft, hides the progress and reports incomplete order data.
			e.printStackTrace();
			mProgressLight.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "订单信息不全", Toast.LENGTH_SHORT).show();
			MyLog.toLog("计算距离异常：" + e.getMessage(), 3);
		}
	}

	private void get_price(int distance) {
		// The rounded distance is kept on the draft and later sent with the bill.
		mBillInfo.distance = distance;

		int boxSpecsId = mNoBasin.specsId;
		if(null != mCurSjzBoxSpecs){
			boxSpecsId = mCurSjzBoxSpecs.specsId;
		}

		if(null == mPriceDetailUtils){
			mPriceDetailUtils = new PriceDetailUtils(getActivity());
		}
		// The quote is based on the destination region, distance, weight and box spec id; the
		// sender region is not sent.
		mPriceDetailUtils.query_price_direct(mBillInfo.targetProvince,mBillInfo.targetCity,
				mBillInfo.targetArea,distance,mBillInfo.objectWeight,boxSpecsId,
				new PriceDetailUtils.ResponseCallBack() {
					@Override
					public void onResponse(String response) {
						query_price_result(response);
					}
				});
	}

	private void query_price_result(String response) {
		// Progress is hidden first, so it clears even when the fragment has lost its activity.
		mProgressLight.setVisibility(View.GONE);
		if (getActivity() == null) {
			return;
		}
		if (response == null) {
			Toast.makeText(getActivity(), getString(R.string.network_error),
					Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			int retCode = jsonObject.getInt("returnCode");
			// Code 0 shows the price and the bottom block; 4101 shows the missing cost rule
			// message; 7 hides the block with a toast saying the addresses are too close; any
			// other code is silent and leaves the block as it was.
			if(retCode == 0){
				// detail
				DetailPriceBean detailPrice = mGson.fromJson(jsonObject.toString(),
						DetailPriceBean.class);
				if (null != detailPrice) {
					showPriceDetail(detailPrice);
					showOrHideBottom(true);
				}
			}else if(retCode == 4101){
				MyToast.showToast(getActivity(),getActivity().getString(R.string.lack_area_cost_rules));
			}else if(retCode == 7){
				showOrHideBottom(false);
				MyToast.showToast(getActivity(),"两个地址太近了，自己送过去吧");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Showing the block hides the banner only on the change from hidden to shown; hiding the block
	 * does not bring the banner back, only clearPageShowInfo does.
	 */
	private void showOrHideBottom(boolean needShow){
		if(needShow){
			if(mRlBottomSendType.getVisibility() != View.VISIBLE){
				mRlBottomSendType.setVisibility(View.VISIBLE);
				micvAdv.setVisibility(View.GONE);
			}
		}else{
			mRlBottomSendType.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the box choices: mNoBasin first, then on returnCode 0 each spec from list tagged with
	 * item type 2, followed by an owned-box clone when isExist is 1. For two specs where only the
	 * second has isExist 1, the result has four entries.
	 */
	private List getEnableBoxList(JSONObject jsonObject) throws JSONException {
		List<SjzBoxSpecs> enableList = new ArrayList<>();
		enableList.add(mNoBasin);
		if(jsonObject.getInt("returnCode") == 0){
			JSONArray array = jsonObject.getJSONArray("list");
			for(int index=0;index<array.length();index++){
				JSONObject jsonObject1 = array.getJSONObject(index);
				SjzBoxSpecs boxSpecs = mGson.fromJson(jsonObject1.toString(),
						SjzBoxSpecs.class);
				if(boxSpecs != null){
					boxSpecs.setBoxItemType(2);
					enableList.add(boxSpecs);
					if(boxSpecs.isExist == 1){//用户自己拥有盆箱，存入自己拥有的盆箱
						SjzBoxSpecs userBoxSpecs = boxSpecs.clone();
						userBoxSpecs.isUserOwnBox = true;
						enableList.add(userBoxSpecs);
					}
				}
			}
		}
		return enableList;
	}

	/**
	 * On returnCode 0, copies the server's optional fields into the draft, sets status 16 and
	 * clears the page; codes 42, 75 and 4101 get specific messages, and any other code gets a
	 * generic failure toast.
	 */
	private void submitSuccess(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			int retCode = jsonObject.getInt("returnCode");
			if(retCode == 0){
				// Each field is copied only when the reply contains it, so absent ones keep their
				// previous values.
				if(jsonObject.has("creationTime")){
					mBillInfo.creationTime = jsonObject.getString("creationTime");
				}
				if(jsonObject.has("billId")){
					mBillInfo.billId = jsonObject.getInt("billId");
				}
				if(jsonObject.has("price")){
					mBillInfo.price = jsonObject.getInt("price");
					// The paid price is set equal to the returned price.
					mBillInfo.payedPrice = mBillInfo.price;
				}
				if(jsonObject.has("billCode")){
					mBillInfo.billCode = jsonObject.getString("billCode");
				}
				mBillInfo.currentStatus = 16;//下单
				Toast.makeText(getActivity(), "下单成功", Toast.LENGTH_SHORT).show();
				// Clearing also sets mBillInfo to null and resets the flags, so the next order
				// starts from an empty form.
				clearPageShowInfo();
			}else if(retCode == 42){
                Toast.makeText(getActivity(),"该物品类型已不存在，请重新选择物品信息",Toast.LENGTH_SHORT).show();
            }else if(retCode == 75){
                Toast.makeText(getActivity(),"预约取件时间不满足，请重新选择取件时间",Toast.LENGTH_SHORT).show();
            }else if(retCode == 4101){
				MyToast.showToast(getActivity(),getActivity().getString(R.string.lack_area_cost_rules));
			}else{
				Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-request callback that is also a Handler: onSuccess stores the reply and posts an empty
	 * message whose what is the tag, and handleMessage passes both to dealWithResult on the thread
	 * whose Looper the Handler was created with. One instance per request keeps replies from
	 * overwriting each other.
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
			// msg.what carries the tag set in the constructor.
			dealWithResult(msg.what, response);
		}

		@Override
		public void onSuccess(String response) {
			this.response = response;
			sendEmptyMessage(tag);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
