/*
 * Shows a payment popup for an existing bill and submits its payment. setBillInfo stores the bill
 * id, predicted price and label ids, then fills the price fields and asks the server how many
 * coupons can be used. The user picks one of three pay types and can open the coupon screen; a
 * coupon passed back through setmCoupon either recounts coupons or re-prices the bill. Confirming
 * sends a pay_for_bill request through PayUtil and reports the outcome to the OnPaySuccess
 * listener. setBillInfo must run before any coupon or price query, and setListener before paying.
 */
package sjz.cn.bill.placeorder.placeorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayUtil;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon;
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;
import sjz.cn.bill.placeorder.placeorder.model.PredictPriceBean;

/** 支付弹框 */
public class PopupWindowPayBillPost extends BasePopupWindow {
	private View mrlContent;
	private View mrlTitle;
	private View mbtnCancel;
	private TextView mtvPayPrice;
	private TextView mtvBillPrice;
	private TextView mtvCoupon;
	private ImageView mivAli;
	private ImageView mivWx;
	private View mrlAli;
	private View mrlWx;
	private TextView mtvAli;
	private TextView mtvWx;
	private TextView mBtnConfirm;
	private View mllCoupon;

	private View mllBillPrice;
	private PredictPriceBean mPredictPrice;
	private CouponListBean mCoupon;
	private ImageView mivBalance;
	private View mrlBalance;
	private TextView mtvBalance;

	/**
	 * Sent as userBillId when paying.
	 */
	int billId;// 账单id
	/**
	 * Label ids forwarded unchanged as labelIds in the price query.
	 */
	JSONArray jsonArray;
	/**
	 * Also passed to startPayTask; selectChanged styles any value other than 1 or 2 as the balance
	 * option.
	 */
	int selectedPayType = 1;// 1 支付宝 2 微信 3 余额

	public PopupWindowPayBillPost(Context mContext ) {
		super(mContext);
	}

	/**
	 * Both pay callbacks call this listener without a null check, so it must be set before the
	 * confirm button is used.
	 */
	public void setListener(OnPaySuccess listener) {
		this.listener = listener;
	}

	OnPaySuccess listener;

	public interface OnPaySuccess {
		public void onSuccess();

		public void onFailed();
	}

	/** 设置优惠券信息 */
	public void setmCoupon(CouponListBean ouponBean) {
		this.mCoupon = ouponBean;
		if (ouponBean == null) {
			query_coupon();
		} else {
			query_price();
		}
	}

	/**
	 * This is the entry point that makes the popup usable, because query_coupon reads
	 * mPredictPrice without a null check.
	 */
	public void setBillInfo(int id, PredictPriceBean predictPrice,
			JSONArray labelIds) {
		billId = id;
		mPredictPrice = predictPrice;
		jsonArray = labelIds;
		showData();
	}

	private void showData() {
		query_coupon();
	}

	@Override
	protected void initView() {
		// The layout is inflated with no parent, so its root view becomes mContentView and
		// receives the dismiss-on-tap listener below.
		mContentView = mInflater.inflate(R.layout.popupwindow_pay_bill, null);
		mrlContent = mContentView.findViewById(R.id.rl_content);
		mrlTitle = mContentView.findViewById(R.id.rl_title);
		mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
		mtvPayPrice = (TextView) mContentView.findViewById(R.id.tv_pay_price);
		mtvBillPrice = (TextView) mContentView.findViewById(R.id.tv_bill_price);
		mtvCoupon = (TextView) mContentView.findViewById(R.id.tv_coupon);
		mivAli = (ImageView) mContentView.findViewById(R.id.iv_select_ali);
		mivWx = (ImageView) mContentView.findViewById(R.id.iv_select_wx);
		mrlAli = mContentView.findViewById(R.id.rl_pay_ali);
		mrlWx = mContentView.findViewById(R.id.rl_pay_wx);
		mtvAli = (TextView) mContentView.findViewById(R.id.tv_ali);
		mtvWx = (TextView) mContentView.findViewById(R.id.tv_wx);

		mBtnConfirm = (TextView) mContentView.findViewById(R.id.btn_confirm);

		mllCoupon = mContentView.findViewById(R.id.ll_coupon);
		mllBillPrice = mContentView.findViewById(R.id.ll_bill_price);
		mivBalance = (ImageView) mContentView.findViewById(R.id.iv_select_balance);
		mrlBalance = mContentView.findViewById(R.id.rl_pay_balance);
		mtvBalance = (TextView) mContentView.findViewById(R.id.tv_balance);

	}

	@Override
	protected void initListener() {
		// Each pay-type row only records its code and restyles all three rows; nothing is sent
		// until confirm is pressed.
		mrlAli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPayType = 1;
				selectChanged();
			}
		});
		mrlWx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPayType = 2;
				selectChanged();
			}
		});
		mrlBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPayType = 3;
				selectChanged();			}
		});
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay_bill();
			}
		});

		// The popup casts its context to Activity to start the coupon screen for a result. The
		// current price and coupon go along as extras, so the coupon screen sees the latest
		// re-priced value.
		mllCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityCoupon.class);
				if (mPredictPrice != null) {
					intent.putExtra("price_predict", mPredictPrice.getPrice());
				}
				if (mCoupon != null) {
					intent.putExtra("coupon_data",mCoupon);
				}
				((Activity)mContext).startActivityForResult(intent, Constants.REQUEST_CODE_START_FOR_RESULT_COUPONT);
			}
		});



		// A tap on the root outside the panel dismisses the popup.
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupwindow.dismiss();
			}
		});
		// The empty listeners make the title and content panels consume their own taps, so taps
		// inside the panel do not reach the root and close the popup.
		mrlTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		mrlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		mbtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupwindow.dismiss();
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * Exactly one row is highlighted: orange icon, bold orange text and orange border, while the
	 * other two get the unselected icon, normal black text and a gray border.
	 */
	private void selectChanged() {
		if (selectedPayType == 1) {
			mivAli.setImageResource(R.drawable.icon_selected_orange);
			mivWx.setImageResource(R.drawable.icon_unselect_item);
			mivBalance.setImageResource(R.drawable.icon_unselect_item);
			mtvWx.getPaint().setFakeBoldText(false);
			mtvAli.getPaint().setFakeBoldText(true);
			mtvBalance.getPaint().setFakeBoldText(false);

			mtvWx.setTextColor( ContextCompat.getColor(mContext,R.color.bg_color_black));
			mtvAli.setTextColor(ContextCompat.getColor(mContext,R.color.color_theme_orange));
			mtvBalance.setTextColor( ContextCompat.getColor(mContext,R.color.bg_color_black));
			mrlAli.setBackgroundResource(R.drawable.shape_stroke_orange_r21);
			mrlWx.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
			mrlBalance.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
		} else if (selectedPayType ==2) {
			mivAli.setImageResource(R.drawable.icon_unselect_item);
			mivWx.setImageResource(R.drawable.icon_selected_orange);
			mivBalance.setImageResource(R.drawable.icon_unselect_item);
			mtvWx.getPaint().setFakeBoldText(true);
			mtvAli.getPaint().setFakeBoldText(false);
			mtvBalance.getPaint().setFakeBoldText(false);
			mtvWx.setTextColor( ContextCompat.getColor(mContext,R.color.color_theme_orange));
			mtvAli.setTextColor(ContextCompat.getColor(mContext,R.color.bg_color_black));
			mtvBalance.setTextColor( ContextCompat.getColor(mContext,R.color.bg_color_black));

			mrlAli.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
			mrlWx.setBackgroundResource(R.drawable.shape_stroke_orange_r21);
			mrlBalance.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
		}else{
//			余额支付
			mivAli.setImageResource(R.drawable.icon_unselect_item);
			mivWx.setImageResource(R.drawable.icon_unselect_item);
			mivBalance.setImageResource(R.drawable.icon_selected_orange);
			mtvWx.getPaint().setFakeBoldText(false);
			mtvAli.getPaint().setFakeBoldText(false);
			mtvBalance.getPaint().setFakeBoldText(true);

			mtvWx.setTextColor( ContextCompat.getColor(mContext,R.color.bg_color_black));
			mtvAli.setTextColor(ContextCompat.getColor(mContext,R.color.bg_color_black));
			mtvBalance.setTextColor( ContextCompat.getColor(mContext,R.color.color_theme_orange));

			mrlAli.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
			mrlWx.setBackgroundResource(R.drawable.shape_stroke_gray_r21);
			mrlBalance.setBackgroundResource(R.drawable.shape_stroke_orange_r21);

		}
	}

	/**
	 * 已有订单 用原先的订单支付
	 */
	private void pay_bill() {
		// With no coupon chosen, userCouponId is sent as -1; deliveryType is always 2 for this
		// popup.
		String pay = new RequestBody().addParams("interface", "pay_for_bill")
				.addParams("userBillId", billId)
				.addParams("payType", selectedPayType)
				.addParams("userCouponId", mCoupon == null ? -1 : mCoupon.userCouponId)
				.addParams("deliveryType",2)
				.getDataString();
		// Success and failure both notify the listener first and then close the popup. The
		// WeChat-response callback is left empty.
		new PayUtil((Activity) mContext,pay,false) {
			@Override
			public void onSuccessPay(String result) {
				PopupWindowPayBillPost.this.listener.onSuccess();
				PopupWindowPayBillPost.this.dismiss();
			}

			@Override
			public void onErrorPay(int error) {
				PopupWindowPayBillPost.this.listener.onFailed();
				PopupWindowPayBillPost.this.dismiss();
			}

			@Override
			public void onIsReceiverWXResp(boolean isReceiver) {

			}
		}.startPayTask(selectedPayType);
	}

	/** 查询可用优惠券数量 */
	private void query_coupon() {
		// Both price fields first show the undiscounted predicted price, so they stay filled even
		// if the query below fails.
		mtvBillPrice.setText("￥"+Utils.changeF2Y(mPredictPrice.getPrice()));
		mtvPayPrice.setText(""+Utils.changeF2Y(mPredictPrice.getPrice()));
		// maxCount 1 keeps the list small, because only the canUseCount field of the reply is
		// read.
		String cabinet = new RequestBody()
				.addParams("interface", "query_coupon")
				.addParams("price", mPredictPrice.getPrice())
				.addParams("queryType", 0)
				.addParams("startPos", 0)
				.addParams("maxCount", 1)
				.getDataString();
		new TaskHttpPost(mContext, cabinet, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String res) {
				// On an empty reply, the popup shows a network-error toast and leaves the coupon
				// label unchanged.
				if (TextUtils.isEmpty(res)) {
					MyToast.showToast(mContext,
							mContext.getString( R.string.network_error));
					return;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(res);
					int resultCode = jsonObject.getInt("returnCode");
					// A returnCode of 0 with canUseCount 3 shows "3张可用". A returnCode of 0 without
					// that field, or a returnCode of 1004, shows none available. Any other code
					// shows a toast and a label pointing to the details screen.
					if (resultCode == 0) {
						if (jsonObject.has("canUseCount")) {
							mtvCoupon.setText(jsonObject.getInt("canUseCount")+"张可用");
						}else{
							mtvCoupon.setText("暂无可用");
						}
					}else if(resultCode == 1004){
						mtvCoupon.setText("暂无可用");
					} else {
						MyToast.showToast(mContext, "优惠券查询失败");
						mtvCoupon.setText("查询失败，进入详情");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();

	}

	/** 费用预估(已选优惠券) */
	private void query_price() {
		// The price is recomputed from the label ids rather than taken from the stored price, with
		// the coupon id added only when a coupon is chosen.
		RequestBody body = new RequestBody()
				.addParams("interface", "query_price_post")
				.addParams("labelIds", jsonArray);
		if (mCoupon != null) {
			body.addParams("userCouponId", mCoupon.userCouponId);
		}
		String cabinet = body.getDataString();

		new TaskHttpPost(mContext, cabinet, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String res) {
				if (TextUtils.isEmpty(res)) {
					MyToast.showToast(mContext,
							mContext.getString( R.string.network_error));
					return;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(res);
					int resultCode = jsonObject.getInt("returnCode");
					if (resultCode == 0) {
						// The whole reply replaces mPredictPrice, so later coupon-screen launches
						// and count queries use the price returned by this request.
						mPredictPrice = new Gson().fromJson(res, PredictPriceBean.class);
						// priceRealPay is the amount shown to pay. priceCoupon is shown with a
						// minus sign as the discount.
						mtvPayPrice.setText(Utils.changeF2YWithDecimal(mPredictPrice.priceRealPay));
						mtvCoupon.setText("-￥"+Utils.changeF2YWithDecimal(mPredictPrice.priceCoupon));
					} else {
						// A non-zero returnCode leaves the previously shown pay price in place and
						// changes only the coupon label.
						MyToast.showToast(mContext, "优惠券查询失败");
						mtvCoupon.setText("查询失败，进入详情");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

}
