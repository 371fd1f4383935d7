/*
 * Binds bought-box bills to RecyclerView cards and routes their button and card taps to one
 * OnBtnClickListener. onBindViewHolder fills each card's image, bill code, status text, spec and
 * count, total price and a time. setShowTypeByStatus then picks which of the two buttons shows for
 * the bill's currentStatus, and setOnClickListener binds the taps to that bill. getStatusDes is a
 * public static status-text lookup that code outside the adapter can use. The listener is
 * optional: taps do nothing until setOnBtnClickListener has been called.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.fragment.BaseFragmentBoxBill;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BuyBoxBill;

public class AdapterActivityBill extends RecyclerView.Adapter<AdapterActivityBill.ViewHolder> {
    Context mContext;
    BaseFragmentBoxBill mFragment;
    List<BuyBoxBill> mListData;
    private OnBtnClickListener mListener;

    public AdapterActivityBill(BaseFragmentBoxBill fragment, Context mContext, List<BuyBoxBill> listData) {
        this.mFragment = fragment;
        this.mContext = mContext;
        this.mListData = listData;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_buybox_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BuyBoxBill boxBill = mListData.get(position);

        // Only the first card gets a 10dp top padding. Other cards are reset to zero because
        // holders are recycled between positions.
        if (position == 0) {
            holder.itemView.setPadding(0, Utils.dip2px(10), 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        Utils.showImageWithoutCache(holder.ivBox, Utils.getAbsoluteURL(boxBill.photoURL));
        holder.tvBillNumber.setText(boxBill.billCode);
        holder.tvBillStatus.setText(getStatusDes(boxBill.currentStatus));
        holder.tvBoxSpecsAndNum.setText("(" + boxBill.specsType + "/" + boxBill.buyCount + "个)");
        // Shows the total, not the unit price: a price of 5 with a buyCount of 3 passes 15 to
        // formatMoney.
        holder.tvBoxPrice.setText(Utils.formatMoney(boxBill.price * boxBill.buyCount) + "元");

        // Statuses 5 and 6 are the send-back states, so from 5 upward the send-back time replaces
        // the creation time.
        if (boxBill.currentStatus < 5) {
            holder.tvBillCreateionTime.setText(boxBill.creationTime);
        } else {
            holder.tvBillCreateionTime.setText(boxBill.sendBackTime);
        }
        setShowTypeByStatus(holder, boxBill);

        setOnClickListener(holder, boxBill);
    }

    /**
     * Sets button visibility and the image's bottom margin from currentStatus. The margin is reset
     * to zero first because a recycled holder may carry the margin from an earlier bill. Only
     * statuses 1, 5 and 6, which show no button, get the extra margin. Status 0 shows the payment
     * button labelled for paying, 2 the operation button labelled to confirm receipt, and 3 the
     * payment button labelled for sending back. Status 4 or any unknown status shows the operation
     * button labelled for deletion.
     */
    private void setShowTypeByStatus(ViewHolder holder, BuyBoxBill bill) {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.ivBox.getLayoutParams();
        layoutParam.bottomMargin = 0;
        switch (bill.currentStatus) {
            case 0: {
                holder.btnOperation.setVisibility(View.GONE);
                holder.btnGoPayment.setVisibility(View.VISIBLE);
                holder.btnGoPayment.setText("去付款");
            }
            break;

            case 1: {
                holder.btnOperation.setVisibility(View.GONE);
                holder.btnGoPayment.setVisibility(View.GONE);
                layoutParam.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ctrl_interval_left_or_right);
            }
            break;
            case 2: {
                holder.btnOperation.setVisibility(View.VISIBLE);
                holder.btnGoPayment.setVisibility(View.GONE);
                holder.btnOperation.setText("确认收件");
            }
            break;
            case 3: {
                holder.btnOperation.setVisibility(View.GONE);
                holder.btnGoPayment.setVisibility(View.VISIBLE);
                holder.btnGoPayment.setText("回寄");
            }
            break;
            case 5: {
                holder.btnOperation.setVisibility(View.GONE);
                holder.btnGoPayment.setVisibility(View.GONE);
                layoutParam.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ctrl_interval_left_or_right);
            }
            break;
            case 6: {
                holder.btnOperation.setVisibility(View.GONE);
                holder.btnGoPayment.setVisibility(View.GONE);
                layoutParam.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ctrl_interval_left_or_right);
            }
            break;
            default: {
                holder.btnOperation.setVisibility(View.VISIBLE);
                holder.btnGoPayment.setVisibility(View.GONE);
                holder.btnOperation.setText("删除");
            }
            break;
        }
        // Reapplying the params is what makes the margin change take effect.
        holder.ivBox.setLayoutParams(layoutParam);
    }

    /**
     * Listeners are reattached on every bind so a recycled card's buttons act on its current bill,
     * not the one it held before. goPayment receives both the pay tap and the send-back tap; only
     * the bill's status tells them apart.
     */
    private void setOnClickListener(ViewHolder holder, final BuyBoxBill boxBill) {
        holder.btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.multiOperation(boxBill);
                }
            }
        });
        holder.btnGoPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goPayment(boxBill);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(boxBill);
                }
            }
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for the payment-style button, the operation button and the card itself; each one
     * receives the bill of the tapped card.
     */
    public interface OnBtnClickListener {
        void goPayment(BuyBoxBill boxBill);

        void multiOperation(BuyBoxBill boxBill);

        void onItemClick(BuyBoxBill boxBill);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBox;
        TextView tvBillNumber, tvBillStatus, tvBoxSpecsAndNum, tvBoxPrice, tvBillCreateionTime;
        Button btnGoPayment, btnOperation;

        public ViewHolder(View itemView) {
            super(itemView);
            ivBox = (ImageView) itemView.findViewById(R.id.iv_box);
            tvBillNumber = (TextView) itemView.findViewById(R.id.tv_bill_number);
            tvBillStatus = (TextView) itemView.findViewById(R.id.tv_bill_status);
            tvBoxSpecsAndNum = (TextView) itemView.findViewById(R.id.tv_box_specs_num);
            tvBoxPrice = (TextView) itemView.findViewById(R.id.tv_box_price);
            tvBillCreateionTime = (TextView) itemView.findViewById(R.id.tv_bill_creationtime);
            btnGoPayment = (Button) itemView.findViewById(R.id.btn_go_payment);
            btnOperation = (Button) itemView.findViewById(R.id.btn_operation);
        }
    }

    /**
     * Returns the status label for codes 0 to 6, from awaiting payment through send-back complete,
     * and an empty string for any other code.
     */
    public static String getStatusDes(int status) {
        String statusDes = "";
        switch (status) {
            case 0: {
                statusDes = "待付款";
            }
            break;
            case 1:
                statusDes = "待发货";
                break;
            case 2:
                statusDes = "已发货";
                break;
            case 3:
                statusDes = "已收货";
                break;
            case 4:
                statusDes = "已取消";
                break;
            case 5:
                statusDes = "回寄中";
                break;
            case 6:
                statusDes = "回寄完成";
                break;
            default:
        }
        return statusDes;
    }
}
