/*
 * Binds a list of commodity beans to rows that show the image, the name, a line total, an optional
 * extra-fee line and the selected count. Taps on each row's add and div images are passed to a
 * listener the caller sets. The adapter holds the caller's list reference and never changes the
 * counts itself, so the caller updates the beans and refreshes the list. Whole rows are disabled,
 * so the two images are the only touch targets.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;

/*
 * 店铺详情页左侧商品列表Listview对应的Adapter
 */
public class AdapterSpecificShopSelectCommodity extends BaseAdapter {

	Context mContext;
	int mSelectedIndex = -1;
	
	List<SpecificShopCommodityInfoBean> mList;

	public AdapterSpecificShopSelectCommodity(Context context, List<SpecificShopCommodityInfoBean> list) {
		mContext = context;
		mList = list;
	}
	
	public void setSelectedIndex(int index){
		mSelectedIndex = index;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row reuses the holder stored in its tag, so findViewById runs once per
        // inflated row rather than on every bind.
        GoodsInfoHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_specificshop_selectedgoods_lv_item, null);
            holder = new GoodsInfoHolder(view);
            view.setTag(holder);
        } else {
            holder = (GoodsInfoHolder) view.getTag();
        }
        
        final SpecificShopCommodityInfoBean bean = mList.get(position);
        
        Glide.with(mContext).load(bean.getImageURL()).placeholder(R.drawable.app_logo).into(holder.ivCommodityLogo);
        holder.tvCommodityName.setText(bean.getName());
        // The price is the line total, salePrice times userSelectedCount, passed to
        // Utils.changeF2Y. For example 250 × 2 gives 500, and a count of 0 gives 0.
        holder.tvCommodityPrice.setText("￥" + Utils.changeF2Y(bean.salePrice*bean.userSelectedCount));
        
        // The package line is hidden when otherFee is zero. Otherwise its fee is multiplied by the
        // count in the same way as the price.
        if(bean.otherFee == 0){
        	holder.llPackage.setVisibility(View.GONE);
        } else {
        	holder.llPackage.setVisibility(View.VISIBLE);
        	holder.tvCommodityPackage.setText(bean.getOtherFeeDescription());
        	holder.tvCommodityPackageFee.setText("￥" + Utils.changeF2Y(bean.otherFee*bean.userSelectedCount));
        }
        
        // The div image and the count text appear only for a positive count, so the count cannot
        // be taken below zero from this row. The text is cleared explicitly because a recycled row
        // would otherwise keep the old number.
        if(bean.userSelectedCount > 0) {
        	holder.ivDiv.setVisibility(View.VISIBLE);
        	holder.tvCommodityCount.setText(bean.userSelectedCount + "");
		} else {
			holder.tvCommodityCount.setText("");
        	holder.ivDiv.setVisibility(View.GONE);
		}
        
        // Listeners are set on every bind because a recycled row still carries the listener from
        // its old position. The bean is read from mList at click time, for whatever index this row
        // was last bound to.
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSpecificCmdAddDivListener != null)
					mSpecificCmdAddDivListener.onAdd(mList.get(position));
			}
		});
        
        holder.ivDiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSpecificCmdAddDivListener != null)
					mSpecificCmdAddDivListener.onDiv(mList.get(position));
			}
		});
        
        return view;
	}

	/**
	 * Caches the child views of one row layout. The package fields are shown or hidden together
	 * through llPackage.
	 */
	class GoodsInfoHolder {
		View llPackage;
		ImageView ivCommodityLogo, ivAdd, ivDiv;
		TextView tvCommodityName, tvCommodityPrice, tvCommodityCount;
		TextView tvCommodityPackage, tvCommodityPackageFee;

		public GoodsInfoHolder(View view) {
			ivCommodityLogo = (ImageView) view.findViewById(R.id.iv_specificshop_commoditylogo);
			ivAdd = (ImageView) view.findViewById(R.id.iv_specificshop_add);
			ivDiv = (ImageView) view.findViewById(R.id.iv_specificshop_div);
			tvCommodityName = (TextView) view.findViewById(R.id.tv_specificshop_name);
			tvCommodityPrice = (TextView) view.findViewById(R.id.tv_specificshop_price);
			tvCommodityCount = (TextView) view.findViewById(R.id.tv_specificshop_count);
			tvCommodityPackage = (TextView) view.findViewById(R.id.tv_specificshop_package);
			tvCommodityPackageFee = (TextView) view.findViewById(R.id.tv_specificshop_package_price);
			llPackage = view.findViewById(R.id.ll_specificshop_package);
		}
	}
	
	/**
	 * Returning false stops the list from treating rows as clickable or selectable, leaving only
	 * the add and div images to respond.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	private SpecificCmdAddDivListener mSpecificCmdAddDivListener;
	
	public void setSpecificCmdAddDivListener(SpecificCmdAddDivListener listener) {
		mSpecificCmdAddDivListener = listener;
	}
	
	/**
	 * Receives the bean whose add or div image was tapped. Both calls are skipped while no
	 * listener is set.
	 */
	public static interface SpecificCmdAddDivListener {
		void onAdd(SpecificShopCommodityInfoBean bean);
		void onDiv(SpecificShopCommodityInfoBean bean);
	}

}
