/*
 * Lists coupons in a RecyclerView, drawing usable ones in normal colours and unusable ones greyed
 * with a reason line underneath. Two pieces of state set from outside shape every bind:
 * currentData marks the selected coupon by userCouponId, and price is compared with each coupon's
 * useLimit to explain why it cannot be used. Tapping a usable row reports its position to the
 * OnSelectedListener. The adapter changes no selection itself, so the caller must update
 * currentData and refresh.
 */
package sjz.cn.bill.placeorder.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    OnSelectedListener listener;

    private List<CouponListBean> mList;

    /**
     * Selected coupon; null means none is marked. Changing it does not redraw any row until the
     * adapter is notified.
     */
    CouponListBean currentData;
    /**
     * Amount checked against useLimit. Left at 0, any unusable coupon with a positive useLimit
     * gets the spend-threshold reason.
     */
    int price = 0;

    public CouponAdapter(Context mContext, List<CouponListBean> mList, OnSelectedListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
    }

    public void setCurrentData(CouponListBean currentData) {
        this.currentData = currentData;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public interface OnSelectedListener {
        public void onSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View vContent;
        TextView mtvUnit;
        TextView mtvAmount;
        TextView mtvType;
        TextView mtvName;
        TextView mtvTime;
        View mivSelected;
        TextView mtvReason;
        View mrlUnable;
        TextView mtvLabel;

        public ViewHolder(View view) {
            super(view);
            vContent = view.findViewById(R.id.rl_content);
            mtvAmount = view.findViewById(R.id.tv_amount);
            mtvType = view.findViewById(R.id.tv_type);
            mtvName = view.findViewById(R.id.tv_name);
            mtvTime = view.findViewById(R.id.tv_time);
            mivSelected = view.findViewById(R.id.iv_select);
            mtvUnit = view.findViewById(R.id.tv_unit);
            mtvReason = view.findViewById(R.id.tv_reason);
            mrlUnable = view.findViewById(R.id.rl_bottom);
            mtvLabel = view.findViewById(R.id.tv_label);

        }
    }

    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_list_new, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.vContent.getLayoutParams();
        // The first card gets a 10dp top gap and the rest 4dp. The cast assumes rl_content sits
        // inside a RelativeLayout.
        if (position == 0) {
            layoutParams.topMargin = Utils.dip2px(10);
        } else {
            layoutParams.topMargin = Utils.dip2px(4);
        }
        holder.vContent.setLayoutParams(layoutParams);
        CouponListBean bean = mList.get(position);
        holder.mtvTime.setText(bean.invalidTime);
        holder.mtvUnit.setVisibility(bean.getVisible() ? View.VISIBLE : View.GONE);
        holder.mtvAmount.setText(bean.getAmountOrDiscount());
        holder.mtvType.setText(bean.getType());
        holder.mtvName.setText(bean.couponName);
        // Only canUse equal to 1 is usable; every other value takes the disabled branch.
        if (bean.canUse == 1) {
            holder.mrlUnable.setVisibility(View.GONE);
            setUnable(true, holder);
        } else {
            holder.mrlUnable.setVisibility(View.VISIBLE);
            // Hours, minutes and seconds are separated by hyphens in this pattern, so invalidTime
            // must use the same form. A time written with colons throws ParseException and falls
            // to the generic reason.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            try {
                // Reasons are tried in order: threshold first, then expiry, then a generic text.
                // For example, with price 500 and useLimit 1000 the threshold text built from
                // Utils.changeF2Y(1000) is shown, even if the coupon has also expired.
                if (bean.useLimit > price) {
                    holder.mtvReason.setText("满" + Utils.changeF2Y(bean.useLimit) + "可用");
                } else if (sdf.parse(bean.invalidTime).getTime() < System.currentTimeMillis()) {
                    holder.mtvReason.setText("已过有效期");
                } else {
                    holder.mtvReason.setText("条件不满足");
                }
            } catch (ParseException e) {
                holder.mtvReason.setText("条件不满足");
                e.printStackTrace();
            }
            setUnable(false, holder);
        }
        // The tick shows only when the bound coupon's userCouponId equals the selected one's. It
        // is hidden otherwise so that a recycled row drops an old tick.
        if (currentData != null && currentData.userCouponId == bean.userCouponId) {
            holder.mivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.mivSelected.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on unusable coupons are ignored. The position passed is the one captured at
                // this bind.
                if (bean.canUse == 1)
                    listener.onSelected(position);
            }
        });
    }

    /**
     * canUse false paints every text in the divider grey, and true restores each view's normal
     * colour. Both branches set all six texts because rows are recycled, and a card last drawn
     * grey would otherwise keep that colour.
     */
    private void setUnable(boolean canUse, ViewHolder holder) {
        if (!canUse) {
            holder.mrlUnable.setVisibility(View.VISIBLE);
            holder.mtvUnit.setTextColor(ContextCompat.getColor(mContext, R.color.divider_gray_color));
            holder.mtvName.setTextColor(ContextCompat.getColor(mContext, R.color.divider_gray_color));
            holder.mtvType.setTextColor(ContextCompat.getColor(mContext, R.color.divider_gray_color));
            holder.mtvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.divider_gray_color));
            holder.mtvTime.setTextColor(ContextCompat.getColor(mContext, R.color.divider_gray_color));
            holder.mtvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.divider_gray_color));
        } else {
            holder.mrlUnable.setVisibility(View.GONE);
            holder.mtvUnit.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
            holder.mtvName.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_black));
            holder.mtvType.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color_gray));
            holder.mtvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
            holder.mtvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color_gray));
            holder.mtvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color_gray));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
