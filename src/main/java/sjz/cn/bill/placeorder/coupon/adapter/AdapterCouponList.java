/*
 * Shows a read-only list of coupons for ActivityCouponList, with one card layout per row and no
 * headers or selection. onBindViewHolder fills each card from its Coupon in four steps: texts by
 * couponType, text colors and sizes by couponType, and corner backgrounds by couponType. The last
 * step is the optional bar on the last row, which forwards taps to the activity's
 * onLookInvalidCoupon. Unlike AdapterCouponBill, canUse is never read here, so every card is
 * styled as usable.
 */
package sjz.cn.bill.placeorder.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.coupon.ActivityCouponList;
import sjz.cn.bill.placeorder.coupon.model.Coupon;

public class AdapterCouponList extends RecyclerView.Adapter<AdapterCouponList.ViewHolderCoupon> {

    Context mContext;
    List<Coupon> mListData;
    /**
     * Set by show_invalid_coupon_block and never cleared in this class. While true, the last row
     * shows the invalid-coupon bar.
     */
    boolean mIsLastItem = false;
    LayoutInflater inflater;

    public AdapterCouponList(Context context, List<Coupon> listData) {
        mContext = context;
        mListData = listData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (null != mListData) {
            return mListData.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolderCoupon holder, int position) {
        // Each step rewrites the views it owns, so a holder reused from another coupon keeps no
        // old values.
        final Coupon coupon = mListData.get(position);

        showLayoutData(holder, coupon);

        setTextSizeAndColor(holder, coupon);

        setBackgroundDrawable(holder, coupon);

        showNoMoreData(holder, position);
    }

    private void showLayoutData(final ViewHolderCoupon viewHolderCoupon, final Coupon coupon) {
        int type = coupon.couponType;
        String useLimit = "";
        String amountLimitText = "";
        // Default "no maximum" cap text. It is replaced only when upperLimit is non-zero, using
        // the cap formatted from amountLimit.
        String limitText = "最高抵扣无上限";

        // Type 0 shows the amount with the left label and a minimum-spend line from useLimit. Type
        // 1 shows the discount value with the right label. Type 2 hides the whole amount block.
        switch (type) {
            case 0://满减券
                viewHolderCoupon.rlCouponAmount.setVisibility(View.VISIBLE);
                viewHolderCoupon.tvCouponAmoutLeft.setVisibility(View.VISIBLE);
                viewHolderCoupon.tvCouponAmont.setText("" + Utils.changeF2Y(coupon.amountOrDiscount));
                viewHolderCoupon.tvCouponAmoutRight.setVisibility(View.GONE);
                viewHolderCoupon.tvCouponType.setText("满减券");
                useLimit = "满" + Utils.changeF2Y(coupon.useLimit) + "元可用";
                viewHolderCoupon.tvCouponUseLimit.setText(useLimit);
                break;
            case 1://折扣券
                viewHolderCoupon.rlCouponAmount.setVisibility(View.VISIBLE);
                viewHolderCoupon.tvCouponAmoutLeft.setVisibility(View.GONE);
                // The value is multiplied by 10 before formatting; amountOrDiscount 85 is passed
                // to Utils.changeF2Y as 850.
                viewHolderCoupon.tvCouponAmont.setText("" + Utils.changeF2Y(coupon.amountOrDiscount * 10));
                viewHolderCoupon.tvCouponAmoutRight.setVisibility(View.VISIBLE);
                viewHolderCoupon.tvCouponType.setText("折扣券");
                if (0 != coupon.upperLimit) {
                    amountLimitText = Utils.changeF2Y(coupon.amountLimit);
                    limitText = "最高抵扣" + amountLimitText + "元";
                }
                viewHolderCoupon.tvCouponUseLimit.setText(limitText);
                break;
            case 2://免单券
                viewHolderCoupon.rlCouponAmount.setVisibility(View.GONE);
                viewHolderCoupon.tvCouponType.setText("免单");
                if (0 != coupon.upperLimit) {
                    amountLimitText = Utils.changeF2Y(coupon.amountLimit);
                    limitText = "最高抵扣" + amountLimitText + "元";
                }
                viewHolderCoupon.tvCouponUseLimit.setText(limitText);
                break;
        }

        viewHolderCoupon.tvCouponName.setText(coupon.couponName);
        if (coupon.invalidTime != null) {
            // Keeps the text of invalidTime up to its first space, so "X Y" is shown as "X". A
            // null time blanks the line.
            String valid = coupon.invalidTime.substring(0, coupon.invalidTime.indexOf(" "));
            viewHolderCoupon.tvEndValidDate.setText("有效期：截止" + valid + "日前");
        } else {
            viewHolderCoupon.tvEndValidDate.setText("");
        }
    }


    //设置文本的颜色
    private void setTextSizeAndColor(ViewHolderCoupon viewHolderCoupon, Coupon coupon) {
        //免单券的使用说明字体大小有点特殊
        if (coupon.couponType == 2) {
            // Free-order coupons get a 24dip white type label and white limit text. Both branches
            // set size and color because holders are reused across coupon types.
            viewHolderCoupon.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            viewHolderCoupon.tvCouponType.setTextColor(Color.WHITE);
            viewHolderCoupon.tvCouponUseLimit.setTextColor(Color.WHITE);
        } else {
            viewHolderCoupon.tvCouponType.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
            viewHolderCoupon.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolderCoupon.tvCouponUseLimit.setTextColor(ContextCompat.getColor(mContext, R.color.gray_bill_status));
        }
    }

    //设置背景图片
    private void setBackgroundDrawable(ViewHolderCoupon viewHolderCoupon, Coupon coupon) {
        int leftTopDrawable = R.drawable.bg_ordinary_coupon_left_top_normal;
        int leftBottomDrawable = R.drawable.bg_ordinary_coupon_left_bottom_normal;
        int rightTopDrawable = R.drawable.bg_ordinary_coupon_right_top_normal;
        int rightBottomDrawable = R.drawable.bg_ordinary_coupon_right_bottom_normal;

        // The background depends on type alone: free-order coupons use the special set, and every
        // other type uses the ordinary usable set.
        if (coupon.couponType == 2) {
            leftTopDrawable = R.drawable.bg_special_coupon_left_top_normal;
            leftBottomDrawable = R.drawable.bg_special_coupon_left_bottom_normal;
            rightTopDrawable = R.drawable.bg_special_coupon_right_top_normal;
            rightBottomDrawable = R.drawable.bg_special_coupon_right_bottom_normal;
        }

        viewHolderCoupon.rlLeftTop.setBackgroundResource(leftTopDrawable);
        viewHolderCoupon.rlLeftBottom.setBackgroundResource(leftBottomDrawable);
        viewHolderCoupon.rlRightTop.setBackgroundResource(rightTopDrawable);
        viewHolderCoupon.rlRightBottom.setBackgroundResource(rightBottomDrawable);
    }

    //在尾部显示查看失效的优惠券栏
    public void show_invalid_coupon_block() {
        // Only sets the flag; rows already bound show the bar at their next bind.
        mIsLastItem = true;
    }

    private void showNoMoreData(final ViewHolderCoupon viewHolderCoupon, int position) {

        //查看失效的优惠券
        if (mIsLastItem && mListData.size() - 1 == position) {
            // Shown only on the last position once the flag is set, for example position 9 of 10
            // rows. Every other row hides it.
            viewHolderCoupon.rlShowInvaildCoupon.setVisibility(View.VISIBLE);
        } else {
            viewHolderCoupon.rlShowInvaildCoupon.setVisibility(View.GONE);
        }
        // Taps forward the bar view to ActivityCouponList and are ignored for any other context.
        viewHolderCoupon.rlShowInvaildCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ActivityCouponList) {
                    ((ActivityCouponList) (mContext)).onLookInvalidCoupon(viewHolderCoupon.rlShowInvaildCoupon);
                }
            }
        });
    }

    @Override
    public ViewHolderCoupon onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout is used; viewType is always the default because getItemViewType is not
        // overridden.
        View view = inflater.inflate(R.layout.item_coupon_list, parent, false);
        ViewHolderCoupon holder = new ViewHolderCoupon(view);
        return holder;
    }

    /**
     * Holds the card's views, looked up once per inflated layout.
     */
    public static class ViewHolderCoupon extends RecyclerView.ViewHolder {
        RelativeLayout rlLeftTop;
        RelativeLayout rlLeftBottom;
        RelativeLayout rlRightTop;
        RelativeLayout rlRightBottom;
        RelativeLayout rlCouponAmount;
        TextView tvCouponAmoutLeft;
        TextView tvCouponAmoutRight;
        TextView tvCouponAmont;
        TextView tvCouponType;
        TextView tvCouponUseLimit;
        TextView tvCouponName;
        TextView tvEndValidDate;
        TextView tvCouponIsEnable;
        RelativeLayout rlShowInvaildCoupon;

        public ViewHolderCoupon(View itemView) {
            super(itemView);
            rlLeftTop = (RelativeLayout) itemView.findViewById(R.id.rl_left_top);
            rlLeftBottom = (RelativeLayout) itemView.findViewById(R.id.rl_left_bottom);
            rlRightTop = (RelativeLayout) itemView.findViewById(R.id.rl_right_top);
            rlRightBottom = (RelativeLayout) itemView.findViewById(R.id.rl_right_bottom);
            rlCouponAmount = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_amount);
            tvCouponAmoutLeft = (TextView) itemView.findViewById(R.id.tv_coupon_amount_left);
            tvCouponAmoutRight = (TextView) itemView.findViewById(R.id.tv_coupon_amount_right);
            tvCouponAmont = (TextView) itemView.findViewById(R.id.tv_coupon_amount);
            tvCouponType = (TextView) itemView.findViewById(R.id.tv_coupon_type);
            tvCouponUseLimit = (TextView) itemView.findViewById(R.id.tv_coupon_uselimit);
            tvCouponName = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tvEndValidDate = (TextView) itemView.findViewById(R.id.tv_coupon_endtime);
            tvCouponIsEnable = (TextView) itemView.findViewById(R.id.tv_coupon_isenable);
            // The not-usable label is hidden once at creation and never shown, since this list
            // does not read canUse.
            tvCouponIsEnable.setVisibility(View.GONE);
            rlShowInvaildCoupon = (RelativeLayout) itemView.findViewById(R.id.rl_tips);
        }
    }
 }
