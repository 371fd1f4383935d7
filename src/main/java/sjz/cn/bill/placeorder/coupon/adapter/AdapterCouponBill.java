/*
 * Builds the coupon-picking list for ActivityCouponBill from one flat list of Coupon rows. Rows
 * flagged isEnabledTitle or isDisenabledTitle become section headers, and all others become coupon
 * cards. onBindViewHolder fills a card in four steps: selection mark and tap handling, texts, text
 * colors and sizes, then the four corner backgrounds, each chosen from couponType and canUse. The
 * chosen coupon is kept in mSelectCouponId and compared against userCouponId on every bind. A tap
 * on a usable card changes it, reports the choice to the activity and rebinds the whole list.
 * After show_invalid_coupon_block is called, the last row also shows a bar whose tap goes to the
 * activity's onLookInvalidCoupon.
 */
package sjz.cn.bill.placeorder.coupon.adapter;

import android.annotation.SuppressLint;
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
import sjz.cn.bill.placeorder.coupon.ActivityCouponBill;
import sjz.cn.bill.placeorder.coupon.model.Coupon;

public class AdapterCouponBill extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<Coupon> mListData;
    /**
     * Set by show_invalid_coupon_block and never cleared in this class. While true, the row at the
     * last position shows the invalid-coupon bar.
     */
    boolean mIsLastItem = false;
    LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder to pick the
     * header layout or the card layout.
     */
    private final int TITLE_ITEM = 0;
    private final int NORMAL_TIME = 1;


    /**
     * userCouponId of the chosen coupon, or NO_SELECTED_COUPON_ITEM when none is chosen. The
     * selection lives in the adapter rather than in the Coupon objects, so every bind compares
     * each coupon against it.
     */
    private int mSelectCouponId = NO_SELECTED_COUPON_ITEM;
    /**
     * Marker for no selection. It works only as long as no coupon has -1 as its userCouponId.
     */
    public static final int NO_SELECTED_COUPON_ITEM = -1;


    /**
     * The context is kept because the tap handlers cast it to ActivityCouponBill to report a
     * selection or a tap on the invalid-coupon bar.
     */
    public AdapterCouponBill(Context context, List<Coupon> listData) {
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
    public int getItemViewType(int position) {
        Coupon coupon = mListData.get(position);
        // A row is a header if either title flag is set; every other row is a coupon card.
        if (!coupon.isEnabledTitle && !coupon.isDisenabledTitle) {
            return NORMAL_TIME;
        } else {
            return TITLE_ITEM;
        }
    }

    //获取被选择的优惠劵ID
    public int getSelectedCouponId() {
        return mSelectCouponId;
    }

    //设置被选择的优惠劵ID
    public void setSelectedCouponId(Coupon coupon) {
        // Only the id is stored. Marks redraw only after a rebind, which the tap handler triggers
        // with notifyDataSetChanged.
        mSelectCouponId = coupon.userCouponId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Coupon coupon = mListData.get(position);

        // The holder class, which onCreateViewHolder picked from the view type, decides the
        // branch. A header shows the usable-coupons heading when isEnabledTitle is set, and the
        // unusable heading otherwise.
        if (holder instanceof ViewHolderTitle) {
            String title = "";
            ViewHolderTitle holderTitle = (ViewHolderTitle) holder;
            if (coupon.isEnabledTitle) {
                title = "可使用优惠券";
            } else {
                title = "不可使用优惠券";
            }
            holderTitle.tvTitle.setText(title);
        } else {
            ViewHolderCoupon viewHolderCoupon = (ViewHolderCoupon) holder;

            // Each step sets visibility, text, colors or backgrounds again on every bind, because
            // holders are reused for other coupons.
            setLayoutAndListener(viewHolderCoupon, coupon, position);

            showLayoutData(viewHolderCoupon, coupon);

            setTextSizeAndColor(viewHolderCoupon, coupon);

            setBackgroundDrawable(viewHolderCoupon, coupon);
        }
    }

    private void showLayoutData(ViewHolderCoupon viewHolderCoupon, Coupon coupon) {
        // couponType 0 is a full-reduction coupon (amount with left label, minimum-spend line).
        // Type 1 is a discount (value times 10, right label, optional cap). Type 2 is a free order
        // (amount block hidden, optional cap).
        int type = coupon.couponType;
        String useLimit = "";
        String amountLimitText = "";
        // Default "no maximum" cap text. It stays when upperLimit is 0, so upperLimit acts as a
        // flag and amountLimit holds the cap that is shown.
        String limitText = "最高抵扣无上限";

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
                // The discount value is multiplied by 10 before Utils.changeF2Y formats it; for
                // example, amountOrDiscount 85 is passed in as 850.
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
        // Only the part of invalidTime before its first space is shown, so a value "X Y" is shown
        // as "X". A null time clears the line so a reused card shows no old date.
        if (coupon.invalidTime != null) {
            String valid = coupon.invalidTime.substring(0, coupon.invalidTime.indexOf(" "));
            viewHolderCoupon.tvEndValidDate.setText("有效期：截止" + valid + "日前");
        } else {
            viewHolderCoupon.tvEndValidDate.setText("");
        }
    }

    //设置组件显示数据
    private void setLayoutAndListener(final ViewHolderCoupon viewHolderCoupon, final Coupon coupon, int position) {

        //展示选中的优惠券
        if (coupon.userCouponId == getSelectedCouponId()) {
            viewHolderCoupon.ivMarkSelected.setImageResource(R.drawable.icon_coupon_selected);
        } else {
            viewHolderCoupon.ivMarkSelected.setImageResource(R.drawable.icon_coupon_default);
        }

        // canUse 0 hides the selection mark, shows the not-usable label and disables the card.
        // canUse 1 does the reverse and installs the tap handler. Other values change neither,
        // leaving what the holder's previous bind set.
        switch (coupon.canUse) {
            case 0://组织提交，显示不可用
                viewHolderCoupon.ivMarkSelected.setVisibility(View.GONE);
                viewHolderCoupon.tvCouponIsEnable.setVisibility(View.VISIBLE);
                viewHolderCoupon.llCouponItem.setEnabled(false);
                break;
            case 1: //可用选择
                viewHolderCoupon.ivMarkSelected.setVisibility(View.VISIBLE);
                viewHolderCoupon.tvCouponIsEnable.setVisibility(View.GONE);
                viewHolderCoupon.llCouponItem.setEnabled(true);
                viewHolderCoupon.llCouponItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected coupon clears the selection without telling the
                        // activity. Tapping another coupon selects it and calls onItemClick with
                        // that coupon. Example: with 7 selected, tapping 7 gives -1, while tapping
                        // 9 gives 9 and notifies the activity.
                        if (mSelectCouponId == coupon.userCouponId) {
                            mSelectCouponId = NO_SELECTED_COUPON_ITEM;
                        } else {
                            setSelectedCouponId(coupon);
                            ((ActivityCouponBill) (mContext)).onItemClick(coupon);
                        }

                        // Rebinds every row, so the old card's mark returns to the default icon
                        // and the new one shows the selected icon.
                        notifyDataSetChanged();
                    }
                });
                break;
        }

        //查看失效的优惠券
        if (mIsLastItem && mListData.size() - 1 == position) {
            // Visible only after show_invalid_coupon_block and only on the last position. With 5
            // rows, only position 4 shows the bar, and any reused card at another position hides
            // it again.
            viewHolderCoupon.rlShowInvaildCoupon.setVisibility(View.VISIBLE);
        } else {
            viewHolderCoupon.rlShowInvaildCoupon.setVisibility(View.GONE);
        }
        // The tap passes the bar view itself to the activity and does nothing when the context is
        // not an ActivityCouponBill.
        viewHolderCoupon.rlShowInvaildCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof ActivityCouponBill) {
                    ((ActivityCouponBill) (mContext)).onLookInvalidCoupon(viewHolderCoupon.rlShowInvaildCoupon);
                }
            }
        });
    }

    //设置文本的颜色
    @SuppressLint("ResourceAsColor")
    private void setTextSizeAndColor(ViewHolderCoupon viewHolderCoupon, Coupon coupon) {
        // canUse 0 greys the texts with text_hint_color. canUse 1 uses app_main_color for amounts
        // and date, and light_gray for the name. Both branches set the tvCouponType size, because
        // a reused holder may still carry the 24dip size from a free-order card.
        switch (coupon.canUse) {
            case 0://不能用
                viewHolderCoupon.tvCouponAmoutLeft.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
                viewHolderCoupon.tvCouponAmont.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
                viewHolderCoupon.tvCouponAmoutRight.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
                viewHolderCoupon.tvCouponType.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
                viewHolderCoupon.tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
                viewHolderCoupon.tvEndValidDate.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));

                //免单券的使用说明字体大小有点特殊
                if (coupon.couponType == 2) {
                    viewHolderCoupon.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    viewHolderCoupon.tvCouponUseLimit.setTextColor(Color.WHITE);
                } else {
                    viewHolderCoupon.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    viewHolderCoupon.tvCouponUseLimit.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
                }
                break;
            case 1://能用
                viewHolderCoupon.tvCouponAmoutLeft.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                viewHolderCoupon.tvCouponAmont.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                viewHolderCoupon.tvCouponAmoutRight.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                viewHolderCoupon.tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                viewHolderCoupon.tvEndValidDate.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                if (coupon.couponType == 2) {
                    viewHolderCoupon.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    viewHolderCoupon.tvCouponType.setTextColor(Color.WHITE);
                    viewHolderCoupon.tvCouponUseLimit.setTextColor(Color.WHITE);
                } else {
                    viewHolderCoupon.tvCouponType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    viewHolderCoupon.tvCouponType.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                    viewHolderCoupon.tvCouponUseLimit.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color));
                }
                break;
        }

    }

    //设置背景图片
    private void setBackgroundDrawable(ViewHolderCoupon viewHolderCoupon, Coupon coupon) {
        // Starts from the ordinary usable set. That set remains for any couponType other than 0, 1
        // or 2, and for types 0 or 1 with a canUse other than 0 or 1.
        int leftTopDrawable = R.drawable.bg_ordinary_coupon_left_top_normal;
        int leftBottomDrawable = R.drawable.bg_ordinary_coupon_left_bottom_normal;
        int rightTopDrawable = R.drawable.bg_ordinary_coupon_right_top_normal;
        int rightBottomDrawable = R.drawable.bg_ordinary_coupon_right_bottom_normal;
        switch (coupon.couponType) {
            case 2:
                // For free-order coupons only canUse 0 selects the invalid set; every other canUse
                // value gets the special usable set.
                switch (coupon.canUse) {
                    case 0:
                        leftTopDrawable = R.drawable.bg_special_invalid_left_top_coupon;
                        leftBottomDrawable = R.drawable.bg_special_invalid_left_bottom_coupon;
                        rightTopDrawable = R.drawable.bg_special_invalid_right_top_coupon;
                        rightBottomDrawable = R.drawable.bg_special_invalid_right_bottom_coupon;
                        break;
                    default:
                        leftTopDrawable = R.drawable.bg_special_coupon_left_top_normal;
                        leftBottomDrawable = R.drawable.bg_special_coupon_left_bottom_normal;
                        rightTopDrawable = R.drawable.bg_special_coupon_right_top_normal;
                        rightBottomDrawable = R.drawable.bg_special_coupon_right_bottom_normal;
                        break;
                }
                break;
            case 0:
            case 1:
                switch (coupon.canUse) {
                    case 0:
                        leftTopDrawable = R.drawable.bg_ordinary_invalid_left_top_coupon;
                        leftBottomDrawable = R.drawable.bg_ordinary_invalid_left_bottom_coupon;
                        rightTopDrawable = R.drawable.bg_ordinary_invalid_right_top_coupon;
                        rightBottomDrawable = R.drawable.bg_ordinary_invalid_right_bottom_coupon;
                        break;
                    case 1:
                        leftTopDrawable = R.drawable.bg_ordinary_coupon_left_top_normal;
                        leftBottomDrawable = R.drawable.bg_ordinary_coupon_left_bottom_normal;
                        rightTopDrawable = R.drawable.bg_ordinary_coupon_right_top_normal;
                        rightBottomDrawable = R.drawable.bg_ordinary_coupon_right_bottom_normal;
                        break;
                }
                break;
        }
        // All four corner views get a resource on every bind, so a reused card never keeps another
        // coupon's background.
        viewHolderCoupon.rlLeftTop.setBackgroundResource(leftTopDrawable);
        viewHolderCoupon.rlLeftBottom.setBackgroundResource(leftBottomDrawable);
        viewHolderCoupon.rlRightTop.setBackgroundResource(rightTopDrawable);
        viewHolderCoupon.rlRightBottom.setBackgroundResource(rightBottomDrawable);
    }

    //在尾部显示查看失效的优惠券栏
    public void show_invalid_coupon_block() {
        // Only sets the flag; rows already on screen pick it up at their next bind.
        mIsLastItem = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // TITLE_ITEM inflates the header layout; any other type gets the coupon card layout.
        if (viewType == TITLE_ITEM) {
            view = inflater.inflate(R.layout.item_coupon_title, parent, false);
            holder = new ViewHolderTitle(view);
        } else {
            view = inflater.inflate(R.layout.item_coupon_bill, parent, false);
            holder = new ViewHolderCoupon(view);
        }

        return holder;
    }


    /**
     * Header row holder; it holds only the title text view.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Looks up the card's views once per inflated layout so binds do no lookups. llCouponItem is
     * the tappable area whose enabled state follows canUse.
     */
    public static class ViewHolderCoupon extends RecyclerView.ViewHolder {
        RelativeLayout rlLeftTop;
        RelativeLayout rlLeftBottom;
        RelativeLayout rlRightTop;
        RelativeLayout rlRightBottom;
        View llCouponItem;
        RelativeLayout rlCouponAmount;
        TextView tvCouponAmoutLeft;
        TextView tvCouponAmoutRight;
        TextView tvCouponAmont;
        TextView tvCouponType;
        TextView tvCouponUseLimit;
        TextView tvCouponName;
        TextView tvEndValidDate;
        TextView tvCouponIsEnable;
        ImageView ivMarkSelected;
        RelativeLayout rlShowInvaildCoupon;

        public ViewHolderCoupon(View itemView) {
            super(itemView);
            rlLeftTop = (RelativeLayout) itemView.findViewById(R.id.rl_left_top);
            rlLeftBottom = (RelativeLayout) itemView.findViewById(R.id.rl_left_bottom);
            rlRightTop = (RelativeLayout) itemView.findViewById(R.id.rl_right_top);
            rlRightBottom = (RelativeLayout) itemView.findViewById(R.id.rl_right_bottom);
            llCouponItem = itemView.findViewById(R.id.ll_coupon_item);
            rlCouponAmount = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_amount);
            tvCouponAmoutLeft = (TextView) itemView.findViewById(R.id.tv_coupon_amount_left);
            tvCouponAmoutRight = (TextView) itemView.findViewById(R.id.tv_coupon_amount_right);
            tvCouponAmont = (TextView) itemView.findViewById(R.id.tv_coupon_amount);
            tvCouponType = (TextView) itemView.findViewById(R.id.tv_coupon_type);
            tvCouponUseLimit = (TextView) itemView.findViewById(R.id.tv_coupon_uselimit);
            tvCouponName = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tvEndValidDate = (TextView) itemView.findViewById(R.id.tv_coupon_endtime);
            tvCouponIsEnable = (TextView) itemView.findViewById(R.id.tv_coupon_isenable);
            ivMarkSelected = (ImageView) itemView.findViewById(R.id.iv_mark_selected);
            rlShowInvaildCoupon = (RelativeLayout) itemView.findViewById(R.id.rl_tips);
        }
    }
 }
