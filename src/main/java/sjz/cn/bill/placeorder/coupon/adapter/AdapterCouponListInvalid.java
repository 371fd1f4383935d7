/*
 * Shows expired or used coupons in a RecyclerView. onBindViewHolder takes the coupon at each
 * position and runs it through four helpers in turn: one fills the amount, limit, name and date
 * texts, one sets text size and color, one picks the four corner backgrounds, and one chooses the
 * expired or used stamp. Rows are recycled, so each helper writes its views in both branches; a
 * stale value could otherwise carry over to another coupon. The mIsLastItem flag, set by
 * show_invalid_coupon_block, lets only the final row show the tips block.
 */
package sjz.cn.bill.placeorder.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.coupon.model.Coupon;

/**
 * 已失效或已使用的优惠券列表
 */
public class AdapterCouponListInvalid extends RecyclerView.Adapter<AdapterCouponListInvalid.ViewHolderCoupon> {

    /**
     * Held by reference, not copied, so changes to the caller's list show up on the next bind;
     * null is allowed and counts as empty in getItemCount.
     */
    List<Coupon> mListData;
    LayoutInflater inflater;
    Context mContext;

    /**
     * Set only by show_invalid_coupon_block and never reset in this class; while true, the row at
     * the last index shows the tips block.
     */
    boolean mIsLastItem = false;

    /**
     * The inflater is built once here and reused for every row in onCreateViewHolder; the context
     * is kept for the color lookup in setTextSizeAndColor.
     */
    public AdapterCouponListInvalid(Context context,
                                    List<Coupon> listData) {
        this.mListData = listData;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so RecyclerView never asks onBindViewHolder for a
        // position and the get below is not reached.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolderCoupon holder, int position) {
        Coupon coupon = mListData.get(position);

        showLayoutData(holder, coupon);
        setTextSizeAndColor(holder, coupon);
        setBackgroundDrawable(holder, coupon);
        showCouponInvalidType(holder, coupon);// 显示失效类型：过期、已使用
        // With three coupons and the flag set, only position 2 shows the tips. The else branch
        // matters because a recycled row that once showed the tips could be rebound at another
        // position.
        if (mIsLastItem && mListData.size() - 1 == position) {// 最后一项才显示底部提示
            holder.rlShowInvaildCoupon.setVisibility(View.VISIBLE);
        } else {
            holder.rlShowInvaildCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * 得到数据对象，并显示在UI上
     *
     * @param holder 容器
     * @param coupon 优惠券
     */
    private void showLayoutData(ViewHolderCoupon holder,
                                Coupon coupon) {
        // For a couponType other than the three constants, no case runs and the type, amount and
        // limit views keep whatever a previous bind left in them.
        switch (coupon.couponType) {
            case Coupon.COUPON_FULL_REDUCTION:// 满减券，如：满100减5
                holder.rlCouponAmount.setVisibility(View.VISIBLE);
                holder.tvCouponAmoutLeft.setVisibility(View.VISIBLE);
                holder.tvCouponAmont.setText(Utils.changeF2Y(coupon.amountOrDiscount) + "");
                holder.tvCouponAmoutRight.setVisibility(View.GONE);
                holder.tvCouponType.setText("满减券");
                String useCouponLimit = "满" + Utils.changeF2Y(coupon.useLimit) + "元可用";
                holder.tvCouponUseLimit.setText(useCouponLimit);
                break;
            case Coupon.COUPON_DISCOUNT:// 折扣券，如：7.8折
                holder.rlCouponAmount.setVisibility(View.VISIBLE);
                holder.tvCouponAmoutLeft.setVisibility(View.GONE);
                // The discount value is multiplied by ten before changeF2Y, while the reduction
                // branch above passes its amount unscaled.
                holder.tvCouponAmont.setText(Utils.changeF2Y(coupon.amountOrDiscount * 10) + "");
                holder.tvCouponAmoutRight.setVisibility(View.VISIBLE);
                holder.tvCouponType.setText("折扣券");
                String tempStr1 = "";
                // Following the Coupon field's convention, upperLimit 0 means no cap; any other
                // value prints amountLimit as the cap.
                if (coupon.upperLimit == 0) {
                    tempStr1 = "最高抵扣无上限";
                } else {
                    tempStr1 = "最高抵扣" + Utils.changeF2Y(coupon.amountLimit) + "元";
                }
                holder.tvCouponUseLimit.setText(tempStr1);
                break;
            case Coupon.COUPON_FREE:// 免单券
                // Free coupons hide the whole amount block, so the left and right amount labels
                // are not touched; they stay invisible inside the hidden parent.
                holder.rlCouponAmount.setVisibility(View.GONE);
                holder.tvCouponType.setText("免单");
                String tempStr2 = "";
                if (coupon.upperLimit == 0) {
                    tempStr2 = "最高抵扣无上限";
                } else {
                    tempStr2 = "最高抵扣" + Utils.changeF2Y(coupon.amountLimit) + "元";
                }
                holder.tvCouponUseLimit.setText(tempStr2);
                break;
        }

        holder.tvCouponName.setText(coupon.couponName);

        // With a null expiry time the date view is cleared.
        if (coupon.invalidTime != null) {
            // Keeps only the text before the first space, so a value of the form date, space, time
            // leaves just the date. A non-null value with no space makes indexOf return -1, and
            // substring(0, -1) throws StringIndexOutOfBoundsException.
            String date = coupon.invalidTime.substring(0, coupon.invalidTime.indexOf(" "));// 截取日期
            holder.tvEndValidDate.setText("有效期：" + "截止" + date + "日前");
        } else {
            holder.tvEndValidDate.setText("");
        }
        // This list shows only invalid coupons, so the in-use marker is hidden for every row.
        holder.tvCouponIsEnable.setVisibility(View.GONE);// “是否正在使用的优惠券”的标识。
    }

    /**
     * 设置tvCouponType,tvCouponUseLimit两个textView的字体大小、颜色。
     * 当优惠券种类为免单时，两个TextView需要设置字体的大小和颜色。
     *
     * @param holder 容器对象
     * @param coupon 优惠券对象
     */
    private void setTextSizeAndColor(ViewHolderCoupon holder,
                                     Coupon coupon) {
        // Free coupons get a 24sp type label and white limit text. Every other type gets 12sp and
        // the hint color, which resets rows recycled from a free coupon.
        if (coupon.couponType == Coupon.COUPON_FREE) {
            holder.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            holder.tvCouponUseLimit.setTextColor(Color.WHITE);
        } else {
            holder.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.tvCouponUseLimit.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
        }
    }

    /**
     * 设置优惠券背景图。
     *
     * @param holder 容器对象
     * @param coupon 优惠券对象
     */
    private void setBackgroundDrawable(ViewHolderCoupon holder,
                                       Coupon coupon) {
        int imageLT;
        int imageLB;
        int imageRT;
        int imageRB;
        // The four corners are chosen as one set so a row never mixes free and ordinary pieces.
        if (coupon.couponType == Coupon.COUPON_FREE) {// 免单优惠券
            imageLT = R.drawable.bg_special_invalid_left_top_coupon;
            imageLB = R.drawable.bg_special_invalid_left_bottom_coupon;
            imageRT = R.drawable.bg_special_invalid_right_top_coupon;
            imageRB = R.drawable.bg_special_invalid_right_bottom_coupon;
        } else {// 非免单优惠券
            imageLT = R.drawable.bg_ordinary_coupon_left_top_normal;
            imageLB = R.drawable.bg_ordinary_coupon_left_bottom_normal;
            imageRT = R.drawable.bg_ordinary_coupon_right_top_normal;
            imageRB = R.drawable.bg_ordinary_coupon_right_bottom_normal;
        }
        holder.rlLeftTop.setBackgroundResource(imageLT);
        holder.rlLeftBottom.setBackgroundResource(imageLB);
        holder.rlRightTop.setBackgroundResource(imageRT);
        holder.rlRightBottom.setBackgroundResource(imageRB);
    }

    /**
     * 显示失效类型：过期、已使用。
     *
     * @param holder 容器对象
     * @param coupon 优惠券对象
     */
    private void showCouponInvalidType(ViewHolderCoupon holder,
                                       Coupon coupon) {
        // Only status 0 shows the expired icon; any other value, including 1, shows the used icon.
        if (coupon.couponStatus == 0) { // 过期
            holder.ivInValidType.setImageResource(R.drawable.icon_coupon_invalid_expired);
        } else {// 已使用
            holder.ivInValidType.setImageResource(R.drawable.icon_coupon_invalid_used);
        }
    }

    /**
     * 在列表最后一项显示底部提示
     */
    public void show_invalid_coupon_block() {
        // Takes effect only when rows are next bound; nothing here notifies the adapter, so rows
        // already on screen keep their current tips visibility until rebound.
        mIsLastItem = true;
    }

    @Override
    public ViewHolderCoupon onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View convertView = inflater.inflate(R.layout.item_coupon_list_invalid, parent, false);
        ViewHolderCoupon holder = new ViewHolderCoupon(convertView);
        return holder;
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references instead of
     * searching the tree.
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
        ImageView ivInValidType;

        public ViewHolderCoupon(View v) {
            super(v);
            rlLeftTop = v.findViewById(R.id.rl_left_top);
            rlLeftBottom = v.findViewById(R.id.rl_left_bottom);
            rlRightTop = v.findViewById(R.id.rl_right_top);
            rlRightBottom = v.findViewById(R.id.rl_right_bottom);
            rlCouponAmount = v.findViewById(R.id.rl_coupon_amount);
            tvCouponAmoutLeft = v.findViewById(R.id.tv_coupon_amount_left);
            tvCouponAmoutRight = v.findViewById(R.id.tv_coupon_amount_right);
            tvCouponAmont = v.findViewById(R.id.tv_coupon_amount);
            tvCouponType = v.findViewById(R.id.tv_coupon_type);
            tvCouponUseLimit = v.findViewById(R.id.tv_coupon_uselimit);
            tvCouponName = v.findViewById(R.id.tv_coupon_name);
            tvEndValidDate = v.findViewById(R.id.tv_coupon_endtime);
            tvCouponIsEnable = v.findViewById(R.id.tv_coupon_isenable);
            // The tips block shown under the last row.
            rlShowInvaildCoupon = v.findViewById(R.id.rl_tips);

            ivInValidType = v.findViewById(R.id.iv_invalid_type);
        }
    }

}
