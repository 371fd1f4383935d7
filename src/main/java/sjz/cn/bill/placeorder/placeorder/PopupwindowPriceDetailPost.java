/*
 * Shows a shorter price popup with a base line, an optional coupon deduction, an optional
 * deduction taken from pricePostBox, and the amount to pay. initView caches the views,
 * initListener wires dismissal and the rule page, and setData fills the views, so setData needs
 * initView to have run first. No arithmetic happens here; each amount comes straight from the
 * bean.
 */
package sjz.cn.bill.placeorder.placeorder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.placeorder.model.PredictPriceBean;

public class PopupwindowPriceDetailPost extends BasePopupWindow{
	private View mrlTitle,mrlContent,mrlCancel;
	View mllCoupon,mllBase,mllPoint;
	TextView mtvCoupon,mtvBase,mtvPay,mtvPoint;
	PredictPriceBean data;

	private View mtvRule;


	public PopupwindowPriceDetailPost(Context context) {
		super(context);
	}

	/**
	 * Each optional row is hidden when its amount is zero; otherwise it is shown with a "-￥"
	 * prefix and the value formatted by Utils.changeF2YWithDecimal.
	 */
	public void setData(PredictPriceBean data){
		this.data = data;
		if(data.priceCoupon==0){
			mllCoupon.setVisibility(View.GONE);
		}else{
			mllCoupon.setVisibility(View.VISIBLE);
			mtvCoupon.setText("-￥"+Utils.changeF2YWithDecimal(data.priceCoupon));
		}

		// The deduction in the point row is read from pricePostBox.
		if(data.pricePostBox==0){
			mllPoint.setVisibility(View.GONE);
		}else{
			mllPoint.setVisibility(View.VISIBLE);
			mtvPoint.setText("-￥"+Utils.changeF2YWithDecimal(data.pricePostBox));
		}
		// The base line shows priceUsingBox and the pay line shows priceRealPay as given.
		mtvBase.setText("￥"+Utils.changeF2YWithDecimal(data.priceUsingBox));
		mtvPay.setText("￥"+Utils.changeF2YWithDecimal(data.priceRealPay));
	}
	@Override
	protected void initView() {
		mContentView = mInflater.inflate(R.layout.popupwindow_price_detail_post, null);
		mtvBase = mContentView.findViewById(R.id.tv_base_fee);
		mtvCoupon = mContentView.findViewById(R.id.tv_coupon);
		mrlTitle = mContentView.findViewById(R.id.rl_title);
		mrlContent = mContentView.findViewById(R.id.ll_content);
		mrlCancel = mContentView.findViewById(R.id.tv_cancel);
		mtvPay= mContentView.findViewById(R.id.tv_price_pay);
		mtvPoint= mContentView.findViewById(R.id.tv_point_fee);
		mllPoint = mContentView.findViewById(R.id.ll_point);
		mllBase = mContentView.findViewById(R.id.ll_base);
		mllCoupon = mContentView.findViewById(R.id.ll_coupon);
		mtvRule = mContentView.findViewById(R.id.tv_rule);

	}

	@Override
	protected void initListener() {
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
				// Opens the fee-rule page without calling dismiss, so the popup stays open behind
				// it.
				Utils.load_web_page(mContext,"计费规则","cost_rule.html",null);
			}
		});

	}


	@Override
	protected void initData() {
		
	}

}
