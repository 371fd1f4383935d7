/*
 * Shows a bill's logistics steps as a vertical timeline in a RecyclerView, one row per
 * BillLogistcsBean. Each bind first puts every marker view back to its default state, then styles
 * the row by its position: the first row gets the orange marker, icon and bold 15sp status and
 * hides the connector above it; the last row hides the connector below it and uses the gray
 * marker; middle rows use the gray marker with normal 12sp text. The list comes from the
 * constructor or setList, which only swaps the reference, so the caller has to trigger a refresh.
 */
package sjz.cn.bill.placeorder.bill_new.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.BillLogistcsBean;

public class MyAdapterBillStatus extends RecyclerView.Adapter<MyAdapterBillStatus.ViewHolder> {

    Context mContext;
    List<BillLogistcsBean> mList;

    public MyAdapterBillStatus(Context context, List<BillLogistcsBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * With this constructor mList stays null until setList is called, and getItemCount reports 0
     * in the meantime.
     */
    public MyAdapterBillStatus(Context context) {
        mContext = context;
    }

    public void setList(List<BillLogistcsBean> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bill_status_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so a row once bound as first or last would keep its hidden
        // connector, icon or marker without this reset.
        resetVisibility(holder);
        BillLogistcsBean bean = mList.get(position);

        if (position == 0) {
            // With a single row, position 0 is also the last, so both the top and bottom
            // connectors end up hidden.
            if (position == mList.size() - 1) {
                holder.mrlTaglineBottom.setVisibility(View.INVISIBLE);
            }
            holder.mrlTagLineTop.setVisibility(View.INVISIBLE);
            holder.mivIcon.setVisibility(View.VISIBLE);

            holder.mvTagBig.setBackgroundResource(R.drawable.icon_orange_tag);
            holder.mtvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_orange));
            holder.mtvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            holder.mtvStatus.getPaint().setFakeBoldText(true);

        } else if (position == mList.size() - 1) {
            holder.mrlTaglineBottom.setVisibility(View.INVISIBLE);
            holder.mvTagBig.setVisibility(View.GONE);
            holder.mvTagGray.setVisibility(View.VISIBLE);
            holder.mtvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color_gray));
            holder.mtvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            // Colour, size and fake bold are not restored by resetVisibility, so every branch sets
            // all three explicitly; otherwise a recycled first row would stay orange and bold.
            holder.mtvStatus.getPaint().setFakeBoldText(false);
        } else {
            holder.mvTagBig.setVisibility(View.GONE);
            holder.mvTagGray.setVisibility(View.VISIBLE);
            holder.mtvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint_color_gray));
            holder.mtvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            holder.mtvStatus.getPaint().setFakeBoldText(false);
        }

        holder.mtvStatus.setText(bean.actionName);
        holder.mtvDes.setText(bean.actionDetail);
        holder.mtvTime.setText(bean.updateTime);

    }

    /**
     * Default state before styling: both connectors and the big marker visible, and the gray
     * marker, tag text and icon hidden.
     */
    private void resetVisibility(ViewHolder holder) {
        holder.mrlTaglineBottom.setVisibility(View.VISIBLE);
        holder.mrlTagLineTop.setVisibility(View.VISIBLE);
        holder.mvTagBig.setVisibility(View.VISIBLE);
        holder.mvTagGray.setVisibility(View.GONE);
        holder.mtvTag.setVisibility(View.GONE);
        holder.mivIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (null == mList) return 0;
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mtvTime;
        TextView mtvStatus;
        TextView mtvDes;
        TextView mtvTag;
        View mvTagGray;
        View mvTagBig;
        ImageView mivIcon;
        View mrlTagLineTop;
        View mrlTaglineBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            mtvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mtvDes = (TextView) itemView.findViewById(R.id.tv_info);
            mtvStatus = (TextView) itemView.findViewById(R.id.tv_status_des);
            mtvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            mvTagBig = itemView.findViewById(R.id.v_tag_big);
            mvTagGray = itemView.findViewById(R.id.v_gray);
            mivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mrlTagLineTop = itemView.findViewById(R.id.rl_dot_top);
            mrlTaglineBottom = itemView.findViewById(R.id.rl_dot_bottom);
        }
    }
}
