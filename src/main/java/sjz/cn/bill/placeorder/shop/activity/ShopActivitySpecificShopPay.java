/*
 * Runs the checkout screen for an order from one shop. The shop and the user's chosen commodities
 * arrive through the launching Intent, and their prices are totalled. The user picks a receive
 * address and a delivery time, then the code submits a bill to the server and opens a payment
 * dialog. The pay button drives the flow: it checks the inputs, gets the ride length from shop to
 * receiver through MapUtils, queries the delivery fee, submits the bill, then calls doPayment.
 * mDistanceShop2Receiver and mDeliverFee cache the last distance and fee, with -1 meaning not yet
 * known. Once mBillId is set, the button goes straight to payment.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayDialogUtil;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PickupTimeInfo;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.map.CalculateCallBack;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.shop.adapter.AdapterSpecificShopPayCommodity;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;
import sjz.cn.bill.placeorder.shop.model.ShopReceiveAddressInfo;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;
import sjz.cn.bill.placeorder.shop.util.ShopPickupTimeUtil;

/**
 * The activity is also the click listener of the list footer, but its onClick is empty, so footer
 * clicks do nothing.
 */
public class ShopActivitySpecificShopPay extends BaseActivity implements
		View.OnClickListener {

	// head
	TextView mtvTitle;
	
	View mrlAddress;
	
	// pick up time
	View mrlPickupTime;
	TextView mtvPickupTimeLabel;
	TextView mtvPickup;
	TextView mtvPayType;
	ScrollView msvRoot;

	// address
	TextView mtvChooseAddress;
	TextView mtvRecevieInfo;

	TextView mtvShopName;
	TextView mtvShoppayPrice;
	ListView mlvSelected;

	View mFooterView;
	View mllFooterSum;
	TextView mtvFsBoxFee;
	TextView mtvSendFee;
	TextView mtvBillSum;

	
	View mProgressView;
	
	ShopInfo mShopInfo;
	/**
	 * Each entry's salePrice, otherFee and userSelectedCount feed both updatePrice and the
	 * goodsItems array of the submitted bill.
	 */
	List<SpecificShopCommodityInfoBean> mListUserSelectedCommodity;
	AdapterSpecificShopPayCommodity mAdapter;
	// 已提交过订单再支付时用来判断
	int mBillId = 0;
	// 配送方式 立即送出:0 1:预约配送
	int mDeliveryType = 0;

	// 商品总额
	public int mCmdPrice = 0;
	// 其他费用
	public int mOtherFee = 0;
	// 商品数量
	int mCmdCount = 0;
	// 总金额
	int mSum = 0;

	// 选择地址
	final int RESULT_RECEIVE_ADDRESS = 10;
	/**
	 * Set only from the address screen's result, so it stays null until then, and
	 * clickShopGoPayment refuses to submit while it is null.
	 */
	ShopReceiveAddressInfo mReceiveAddressInfo = null;
	// 商家到收件人的距离
	int mDistanceShop2Receiver = -1;
	// 配送费
	int mDeliverFee = -1;

	// 取件时间
	ShopPickupTimeUtil mPickupTimeUtil = null;
	// 提交给服务器的时间信息,选择时间后存储起来
	PickupTimeInfo mPickupTimeInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData attaches the adapter to mlvSelected
		// and showUi writes into the views found here.
		setContentView(R.layout.shop_activity_pay_for_commodity);

		initView();
		initData();
	}

	// 获取view,设置其属性
	private void initView() {
		// 初始化footer
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.shop_specificshop_pay_footer, null);
		mFooterView.setOnClickListener(this);
		mllFooterSum = mFooterView.findViewById(R.id.ll_specificshop_sum);
		mllFooterSum.setVisibility(View.VISIBLE);
		mtvFsBoxFee = (TextView) mFooterView
				.findViewById(R.id.tv_specificshop_fsbox_price);
		mtvSendFee = (TextView) mFooterView
				.findViewById(R.id.tv_specificshop_send_fee);
		mtvBillSum = (TextView) mFooterView
				.findViewById(R.id.tv_specificshop_sum);

		mtvTitle = (TextView) findViewById(R.id.tv_title);

		mrlPickupTime = findViewById(R.id.rl_pickup_time);
		msvRoot = (ScrollView) findViewById(R.id.sv_shoppay_root);

		mrlAddress = findViewById(R.id.rl_shoppay_choose_address);
		mtvChooseAddress = (TextView) findViewById(R.id.tv_shoppay_choose_address);

		mtvRecevieInfo = (TextView) findViewById(R.id.tv_shoppay_receive_info);

		mtvPickupTimeLabel = (TextView) findViewById(R.id.tv_pickup_time_label);
		mtvPickup = (TextView) findViewById(R.id.tv_pickup_time);
		mtvPayType = (TextView) findViewById(R.id.tv_pay_type);
		
		mtvShopName = (TextView) findViewById(R.id.tv_shoppay_shopname);
		mtvShoppayPrice = (TextView) findViewById(R.id.tv_shoppay_price);
		// listview 添加footer
		mlvSelected = (ListView) findViewById(R.id.lv_shoppay_selected_cmd);		
		// The footer is added before initData sets the adapter; on older Android releases a footer
		// added after setAdapter is not shown.
		mlvSelected.addFooterView(mFooterView);

		// 初始化进度条
		mProgressView = findViewById(R.id.progress_public_layout);
	}

	// 数据初始化
	private void initData() {
		Intent intent = getIntent();
		// These extra keys must match the ones the launching screen used; a missing extra makes
		// initData return before anything is displayed.
		mShopInfo = (ShopInfo) intent
				.getSerializableExtra("key_specific_shopinfo");
		mListUserSelectedCommodity = (List<SpecificShopCommodityInfoBean>) intent
				.getSerializableExtra("key_specific_selected_commodityinfo");

		// 不可空
		if ((mShopInfo == null) || (mListUserSelectedCommodity == null))
			return;

		mAdapter = new AdapterSpecificShopPayCommodity(this,
				mListUserSelectedCommodity);
		mlvSelected.setAdapter(mAdapter);
		
		// onCallBack stores the chosen time for submission, and isFirstDate switches both the
		// label and mDeliveryType between immediate (0) and scheduled (1).
		mPickupTimeUtil = new ShopPickupTimeUtil(this, new ShopPickupTimeUtil.CallBack() {

			@Override
			public void onCallBack(PickupTimeInfo pickupTimeInfo) {
				if (pickupTimeInfo != null) {
					mPickupTimeInfo = pickupTimeInfo;
					mtvPickup.setText(pickupTimeInfo.strDateTimeDes);
				}
			}

			@Override
			public void isFirstDate(boolean isFirstDate) {
				String strTimeLable = (isFirstDate) ? "立即送出" : "预约送达";

				mDeliveryType = (isFirstDate) ? 0 : 1;
				mtvPickupTimeLabel.setText(strTimeLable);
			}
		});
		// The first available time is preselected so a bill can be submitted without opening the
		// picker; showUi reads its description right away.
		mPickupTimeInfo = mPickupTimeUtil.getFirstData();
		
		showUi();
	}

	// 显示界面
	private void showUi() {

		mtvShopName.setText(mShopInfo.shopName);

		// 计算所有商品的金额
		updatePrice();
		// Before the delivery fee is known, the header price and the footer sum show only goods
		// plus other fees; queryDeliveryFee later overwrites both with the fee added.
		mtvShoppayPrice.setText("￥" + Utils.changeF2Y(mSum));
		mtvBillSum.setText("￥" + Utils.changeF2Y(mSum));
		

		// Matches the default mDeliveryType of 0 until the picker reports a later date.
		mtvPickupTimeLabel.setText("立即送出");
		mtvPickup.setText(mPickupTimeInfo.strDateTimeDes);

	}

	// 在提交订单后按键失效
	private void forbidUi() {
		// Called once the server has created the bill, so the address and time used for it can no
		// longer be changed.
		mrlAddress.setEnabled(false);
		mrlPickupTime.setEnabled(false);
	}

	// 计算所有商品的金额
	private void updatePrice() {
		// Totals are rebuilt from scratch on each call. Example: items (salePrice 500, otherFee
		// 50, count 2) and (300, 0, 1) give mCmdPrice 1300, mOtherFee 100, mCmdCount 3, mSum 1400.
		// The delivery fee is never part of mSum; it is added wherever the bill total is needed.
		mCmdPrice = 0;
		mOtherFee = 0;
		mCmdCount = 0;
		mSum = 0;

		SpecificShopCommodityInfoBean tmpGoods;
		for (int i = 0; i < mListUserSelectedCommodity.size(); ++i) {
			tmpGoods = mListUserSelectedCommodity.get(i);
			mCmdPrice += tmpGoods.salePrice * tmpGoods.userSelectedCount;
			mOtherFee += tmpGoods.otherFee * tmpGoods.userSelectedCount;
			mCmdCount += tmpGoods.userSelectedCount;
		}

		mSum = mCmdPrice + mOtherFee;

	}

	public void clickShopBack(View v) {
		// RESULT_OK is returned only when a bill was created, telling the caller an order now
		// exists.
		if (mBillId > 0) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	
	public void clickShopChooseReceiveAddress(View v) {
		Intent i = new Intent(this, ShopActivityReceiveAddress.class);
		i.putExtra("operation_address_type", true);// 选择地址操作
		startActivityForResult(i, RESULT_RECEIVE_ADDRESS);
	}

	public void clickShopPayPickupTime(View v) {
		// The picked value comes back through the callbacks registered in initData.
		mPickupTimeUtil.show();
	}

	public void clickShopPayType(View v) {

		
	}

	public void clickShopGoPayment(View v) {

		// mBillId becomes positive only after a successful submitBill, so a second press pays for
		// the same bill rather than creating another.
		boolean bHasOrdered = mBillId > 0;

		if (bHasOrdered) {
			// 已提交订单，需要调起支付
             
			doPayment(mBillId);
		} else {
			// 检查选项是否完整
			if (mReceiveAddressInfo == null) {
				MyToast.showToast(this, "请填写收件地址");
				return;
			}

			if (mPickupTimeInfo == null) {
				MyToast.showToast(this, "请选择送达时间");
				return;
			}

			// 计算两地距离,以此来获取配送费信息
			// 不需要重复计算,检验一下即可.
			if (mDeliverFee < 0) {
				// First submission for this address: reuses a cached distance if there is one,
				// queries the fee and, because the flag is true, submits from the fee callback.
				calculateDistanceShop2Receiver(true);
			} else { // 已重复提交订单,时（且没有改变收件人地址）
				// The fee was already fetched for the current address (for example right after
				// choosing it), so the cached distance is reused and no new query is made.
				submitBill(mDistanceShop2Receiver);
			}

		}

	}

	// 为支付存储账单
	private void submitBill(int distance) {

		// An empty string means the user location is not yet known; generateBillParams has already
		// shown a toast.
		String strParams = generateBillParams(distance);
		if (TextUtils.isEmpty(strParams))
			return;

		TaskHttpPost post = new TaskHttpPost(this, strParams, null,
				mProgressView, new PostCallBack() {

					@Override
					public void onSuccess(String result) {
						// 关闭进度条
						mProgressView.setVisibility(View.GONE);

						// A null result is treated as a network failure.
						if (null == result) {
							MyToast.showToast(
									mBaseContext,
									mBaseContext.getString(R.string.network_error));
							return;
						}

						// 根据不同的返回码处理
						JSONObject json;
						try {
							json = new JSONObject(result);
							int errCode = json.getInt("returnCode");
							// Only code 0 creates a bill; 1017, 75 and 8009 get specific messages
							// and every other code a generic failure toast, leaving mBillId at 0
							// so the user can retry.
							if (errCode == 0) {
								
								// Inputs are locked before mBillId is stored and payment opens, so
								// a failed payment can only be retried for this bill.
								forbidUi();
								
								// 生成订单成功，调起支付
								mBillId = json.getInt("billId");

								doPayment(mBillId);
							}
							// 商品没有库存
							else if (errCode == 1017) {
								MyToast.showToast(mBaseContext, "库存不足");
							}
							// 预约时间不合格
							else if (errCode == 75) {
								MyToast.showToast(
										mBaseContext,
										"预约时间不合格，请重新选择预约时间");
							}
							// 商家未营业
							else if (errCode == 8009) {
								MyToast.showToast(mBaseContext, "商家未营业");
							}
							// 其他错误下单失败
							else {
								MyToast.showToast(mBaseContext, "下单失败");
							}

						} catch (JSONException e) {
							// A malformed response is only logged; the user sees no message.
							e.printStackTrace();
						}
					}

				});

		post.execute();
	}

	// 生成提交给服务器的订单信息
	private String generateBillParams(int distance) {
		
		// 未获取用户位置
		if (GDLocationClient.mCurrentAmapLocation == null) {
			// The source coordinates come from GDLocationClient's last known location, and bill
			// creation waits until one exists.
			MyToast.showToast(this, "正在获取位置信息，请稍后再试！");
			return "";
		}

		// The price sent is mSum plus mDeliverFee, e.g. 1400 + 500 = 1900. Callers reach
		// submitBill only from a successful fee query or when mDeliverFee is already non-negative,
		// so the fee is always set here.
		JSONObject json = new JSONObject();
		try {
			// 接口名称
			json.put("interface", "new_bill");
			// 供应商id
			json.put("supplierId", mShopInfo.supplierId);
			// 用户当前出发位置
			json.put("sourceLngAndLat",
					GDLocationClient.mCurrentAmapLocation.getLongitude() + ","
							+ GDLocationClient.mCurrentAmapLocation
									.getLatitude());
			// 收件地址Id
			json.put("receiverAddressId", mReceiveAddressInfo.addressId);

			// 预约送达时间
			json.put("deliveryTime", mPickupTimeInfo.strDateTime);

			// 商家到收件人间的距离
			json.put("distance", distance);

			// 账单的总额,单位为分
			json
					.put("price",
							mSum + mDeliverFee);

			// 商品描述
			json.put("description", "");

			// 配送方式 立即送出:0 1:预约配送
			json.put("deliveryType", mDeliveryType);

			// 商品项
			JSONArray commoditiesArray = new JSONArray();
			SpecificShopCommodityInfoBean tmpCommodity;
			// Only goodsId and count are sent for each selected commodity; no per-item prices are
			// included.
			for (int i = 0; i < mListUserSelectedCommodity.size(); ++i) {
				tmpCommodity = mListUserSelectedCommodity.get(i);
				JSONObject innerJson = new JSONObject();
				// 商品Id
				innerJson.put("goodsId", tmpCommodity.goodsId);
				// 商品数量
				innerJson.put("count", tmpCommodity.userSelectedCount);
				
				commoditiesArray.put(innerJson);
			}
			json.put("goodsItems", commoditiesArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}


	// 查询配送费
	private void queryDeliveryFee(final int distance, final boolean isSubmitBill) {
		// The distance is the int value cached from the ride-length calculation; the region fields
		// come from the chosen address.
		String strParams = String
				.format("{\n"
						+ "    \"interface\": \"query_delivery_fee\",\n"
						+ "    \"distancePickup2Target\": %d,\n"
						+ "    \"targetProvince\": \"%s\",\n"
						+ "    \"targetCity\": \"%s\",\n"
						+ "    \"targetArea\": \"%s\"\n"
						+ "}", distance,
						mReceiveAddressInfo.regionProvince,
						mReceiveAddressInfo.regionCity,
						mReceiveAddressInfo.regionArea);

		TaskHttpPost post = new TaskHttpPost(this, strParams, null,
				mProgressView, new PostCallBack() {

					@Override
					public void onSuccess(String result) {
						if (result == null) {
							MyToast.showToast(mBaseContext, "获取配送费用失败");
							return;
						}

						// 解析返回的JSON内容
						JSONObject json;
						try {
							json = new JSONObject(result);
							int errCode = json.getInt("returnCode");

							// 如果读入成功
							if (errCode == 0) {
								// 配送费
								mDeliverFee = json.getInt("deliveryFee");
								// On success the fee is cached and the footer fee, footer sum and
								// header price are refreshed, e.g. mSum 1400 with fee 500 shows a
								// total of 1900 passed through changeF2Y.
								mtvSendFee.setText("￥"
										+ Utils.changeF2Y(mDeliverFee));

								mtvBillSum
										.setText("￥"
												+ Utils
														.changeF2Y(mSum
																+ mDeliverFee));
								mtvShoppayPrice
										.setText("￥"
												+ Utils
														.changeF2Y(mSum
																+ mDeliverFee));
								
								// Only the pay-button path continues to submission; the
								// address-change path just updates the display.
								if (isSubmitBill) {
									submitBill(distance);
								}
							} else {
								MyToast.showToast(mBaseContext, "获取配送费用失败");
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
		post.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_RECEIVE_ADDRESS) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// 切换收件人之后需要重新计算距离以计算配送费
					mDistanceShop2Receiver  = -1;
					mDeliverFee  = -1;
					
					
					mReceiveAddressInfo = (ShopReceiveAddressInfo) data
							.getSerializableExtra("shop_key_receive_address");

                    // 计算距离
					calculateDistanceShop2Receiver(false);

					// 显示地址信息
					showReceiveAddress();
				}
			}
		}
	}

	// 展示地址信息
	private void showReceiveAddress() {

		// 手工输入的地址
		String strManualInput = "";
		// A null manual input counts as empty, and it is appended directly after the address with
		// no separator.
		if (mReceiveAddressInfo.addressUserInput != null)
			strManualInput = mReceiveAddressInfo.addressUserInput;

		String strDetailAddr = mReceiveAddressInfo.address + strManualInput;
		mtvChooseAddress.setText(strDetailAddr);

		// 性别
		String strSex = "女士";
		// A sex of 0 shows 女士 and any other value shows 先生, giving text such as name(先生) followed
		// by the phone number.
		if (mReceiveAddressInfo.sex != 0) {
			strSex = "先生";
		}

		String strName = mReceiveAddressInfo.receiverName + "(" + strSex + ")"
				+ mReceiveAddressInfo.receiverPhoneNumber;
		mtvRecevieInfo.setText(strName);

		if (!mtvRecevieInfo.isShown())
			mtvRecevieInfo.setVisibility(View.VISIBLE);
		

	}

	// 计算商家和收件人间的距离
	private void calculateDistanceShop2Receiver(final boolean isSubmitbill) {
		
		// A cached distance skips the route calculation, and only the fee is queried again.
		if (mDistanceShop2Receiver >= 0) {
			queryDeliveryFee(mDistanceShop2Receiver, isSubmitbill);
			return;			
		}
		
		LatLonPoint pickupPoint = null; // 取件点
		LatLonPoint deliverPoint = null; // 收件点

		try {
			
			// Location strings are read as "longitude,latitude", and LatLonPoint takes latitude
			// first, so "120.0,30.0" becomes latitude 30.0, longitude 120.0.
			String[] arrShopGPS = mShopInfo.location.split(",");
			String[] arrDeliverGPS = mReceiveAddressInfo.location.split(",");

			pickupPoint = new LatLonPoint(Double.valueOf(arrShopGPS[1]),
					Double.valueOf(arrShopGPS[0]));

			deliverPoint = new LatLonPoint(Double.valueOf(arrDeliverGPS[1]),
					Double.valueOf(arrDeliverGPS[0]));

		} catch (Exception ex) {
			ex.printStackTrace();
			MyToast.showToast(this, "位置信息缺失");
		}

		if (deliverPoint == null || pickupPoint == null) {
			return;
		}

		MapUtils util = new MapUtils(this);
		
		// The progress view is shown only on the submit path; after an address change the distance
		// is calculated silently.
		if (isSubmitbill) {
			// 开启进度条
			mProgressView.setVisibility(View.VISIBLE);
		}

		util.calculateRideLength(pickupPoint, deliverPoint,
				new CalculateCallBack() {
					@Override
					public void onResult(double length) {

						// The ride length is truncated to int and cached, so later presses skip
						// the route calculation.
						mDistanceShop2Receiver = (int) length;
						// 获取配送费
						queryDeliveryFee(mDistanceShop2Receiver, isSubmitbill);
					}
				});
	}

	@Override
	public void onClick(View v) {

	}


	/**
	 * Both the success and failure paths of the payment dialog call this, and it does nothing.
	 */
	private void payResult(int mBillId2) {
		
	}


	// 调起支付对话框
	private void doPayment(final int mBillId2) {
		// The deliveryType sent here is the constant 2 rather than mDeliveryType, and the coupon
		// id is 0.
		String strParams = String
				.format("{\n"
						+ "    \"interface\": \"pay_for_bill\",\n"
						+ "    \"userCouponId\": 0,\n"
						+ "    \"deliveryType\": %d,\n"
						+ "    \"userBillId\": %d\n"
						+ "}", 2, mBillId2);

		// The amount shown is the same goods-plus-fee total that was sent as the bill price.
		PayDialogUtil payUtil = new PayDialogUtil(this, strParams,
				mSum + mDeliverFee, false) {

			@Override
			public void onSuccess(String result) {
				payResult(mBillId2);
			}

			@Override
			public void onFailure(int errCode) {
				// 商家未营业
				if (errCode == 8009) {
					MyToast.showToast(mBaseContext, "商家未营业");
				} else {
					MyToast.showToast(mBaseContext, "支付失败");
				}
				payResult(mBillId2);
			}

			@Override
			public void onIsReceiverWXResp(boolean isReceived) {
			}
		};
		payUtil.setBtnConfirmText("确认支付");
		// The dialog can be dismissed, and the bill id stays stored, so pressing pay again reopens
		// payment for the same bill.
		payUtil.setDlgCanceled(true);
		payUtil.showPaymentDialog();
	}

}
