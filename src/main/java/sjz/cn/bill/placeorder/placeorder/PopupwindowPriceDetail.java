/*
 * Shows a popup that breaks an order's price into a business type, a base fee, optional surcharge
 * rows and optional deduction rows, then a total and an amount to pay. initView inflates the
 * layout and caches every row and label; initListener wires the dismiss and rule-page clicks;
 * setData fills the cached views from a PredictPriceBean. setData reads fields that initView
 * assigns, so it has to run after the views exist. The constructor flag only changes three label
 * texts.
 */
package sjz.cn.bill.placeorder.placeorder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.placeorder.model.PredictPriceBean;

public class PopupwindowPriceDetail extends BasePopupWindow{
	private View mrlTitle,mrlContent,mrlCancel;
	View mllPrice,mllScore,mllBox,mllWeight,mllDistance,mllBase,mllCoupon,mllBoxDiscount;
	TextView mtvBase,mtvDistance,mtvWeight,mtvCoupon,mtvBoxDiscount,mtvBox,mtvPrice,mtvBusinessType,mtvPay,mtvScore,mtvTitle,mtvPriceLabel,mtvPricePayLabel;
	PredictPriceBean data;

	/**
	 * Read only inside setData; when true the title, total label and pay label get alternate
	 * texts, otherwise the layout's own texts stay.
	 */
	private boolean isRealPay = false;

	private View mtvRule;


	public PopupwindowPriceDetail(Context context) {
		super(context);
	}

	public PopupwindowPriceDetail(Context context,boolean isRealPay) {
		super(context);
		this.isRealPay=isRealPay;
	}

	/**
	 * Each optional row follows one rule: a zero amount hides the row, and any other amount shows
	 * it with "-￥" for deductions or "+￥" for surcharges. All amounts are formatted by
	 * Utils.changeF2YWithDecimal.
	 */
	public void setData(PredictPriceBean data,int businessType){
		if(isRealPay){
			mtvPriceLabel.setText("总价");
			mtvPricePayLabel.setText("实际支付");
			mtvTitle.setText("价格明细");
		}
		mtvBusinessType.setText(Utils.getBusinessType(businessType));
		this.data = data;
		// The coupon row and the mllPrice row share one condition, so the line showing
		// estimatedPrice only appears when couponPrice is non-zero.
		if(data.couponPrice==0){
			mllCoupon.setVisibility(View.GONE);
			mllPrice.setVisibility(View.GONE);
		}else{
			mllCoupon.setVisibility(View.VISIBLE);
			mllPrice.setVisibility(View.VISIBLE);
			mtvCoupon.setText("-￥"+Utils.changeF2YWithDecimal(data.couponPrice));
		}

		if(data.discountAmountOfUsingBox==0){
			mllBoxDiscount.setVisibility(View.GONE);
		}else{
			mllBoxDiscount.setVisibility(View.VISIBLE);
			mtvBoxDiscount.setText("-￥"+Utils.changeF2YWithDecimal(data.discountAmountOfUsingBox));
		}

		if(data.distancePrice==0){
			mllDistance.setVisibility(View.GONE);
		}else{
			mllDistance.setVisibility(View.VISIBLE);
			mtvDistance.setText("+￥"+Utils.changeF2YWithDecimal(data.distancePrice));
		}
		if(data.weightPrice==0){
			mllWeight.setVisibility(View.GONE);
		}else{
			mllWeight.setVisibility(View.VISIBLE);
			mtvWeight.setText("+￥"+Utils.changeF2YWithDecimal(data.weightPrice));
		}
		if(data.boxUsePrice==0){
			mllBox.setVisibility(View.GONE);
		}else{
			mllBox.setVisibility(View.VISIBLE);
			mtvBox.setText("+￥"+Utils.changeF2YWithDecimal(data.boxUsePrice));
		}
		// The pay figure starts from realPrice and only subtracts exchangePrice when useScore is
		// 1. For example, realPrice 1500 and exchangePrice 200 with useScore 1 give 1300; with any
		// other useScore the pay line shows 1500 and the score row is hidden.
		int payPrice = data.realPrice;
		if(data.useScore==1){
			mllScore.setVisibility(View.VISIBLE);
			payPrice -= data.exchangePrice;
			mtvScore.setText("-￥"+Utils.changeF2YWithDecimal(data.exchangePrice));
		}else{
			mllScore.setVisibility(View.GONE);
		}
		mtvBase.setText("￥"+Utils.changeF2YWithDecimal(data.basePrice));
		// The total line shows estimatedPrice, not realPrice, so the total and the pay figure come
		// from different fields.
		mtvPrice.setText("￥"+Utils.changeF2YWithDecimal(data.estimatedPrice));
		mtvPay.setText("￥"+Utils.changeF2YWithDecimal(payPrice));
	}

	@Override
	protected void initView() {
		// Inflated with no parent; this root is the view whose click closes the popup in
		// initListener.
		mContentView = mInflater.inflate(R.layout.popupwindow_price_detail, null);
		mtvBase = mContentView.findViewById(R.id.tv_base_fee);
		mtvDistance = mContentView.findViewById(R.id.tv_distance_fee);
		mtvBusinessType = mContentView.findViewById(R.id.tv_business_type);
		mtvWeight = mContentView.findViewById(R.id.tv_weight_fee);
		mtvCoupon = mContentView.findViewById(R.id.tv_coupon);
		mtvBoxDiscount= mContentView.findViewById(R.id.tv_box_discount);
		mtvBox = mContentView.findViewById(R.id.tv_box_fee);
		mtvPrice = mContentView.findViewById(R.id.tv_price);
		mrlTitle = mContentView.findViewById(R.id.rl_title);
		mrlContent = mContentView.findViewById(R.id.ll_content);
		mrlCancel = mContentView.findViewById(R.id.tv_cancel);
		mllPrice = mContentView.findViewById(R.id.ll_price);
		mtvPay= mContentView.findViewById(R.id.tv_price_pay);
		mllScore = mContentView.findViewById(R.id.ll_score);
		mtvScore= mContentView.findViewById(R.id.tv_score);
		mllBox = mContentView.findViewById(R.id.ll_box);
		mllWeight = mContentView.findViewById(R.id.ll_weight);
		mllDistance = mContentView.findViewById(R.id.ll_distance);
		mllBase = mContentView.findViewById(R.id.ll_base);
		mllCoupon = mContentView.findViewById(R.id.ll_coupon);
		mllBoxDiscount = mContentView.findViewById(R.id.ll_box_discount);
		mtvRule = mContentView.findViewById(R.id.tv_rule);
		mtvPricePayLabel = (TextView)mContentView.findViewById(R.id.tv_price_pay_label);
		mtvPriceLabel = (TextView)mContentView.findViewById(R.id.tv_price_label);
		mtvTitle = (TextView)mContentView.findViewById(R.id.tv_title);

	}

	@Override
	protected void initListener() {
		// The root handles taps that land outside any child with its own listener, which makes the
		// background close the popup.
		mContentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupwindow.dismiss();
			}
		});
		
		// title and content swallow clicks so only the background dismisses
		mrlTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		mrlContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		mrlCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopupwindow.dismiss();
			}
		});
		mtvRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the fee-rule web page is opened.
				mPopupwindow.dismiss();
				Utils.load_web_page(mContext,"计费规则","cost_rule.html",null);
			}
		});

	}

	@Override
	protected void initData() {
		
	}

}
