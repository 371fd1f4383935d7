/*
 * Shows MyBoxBean records as rows of item_my_box_list with zip code, time, spec type, status,
 * usage count against its maximum and income, and opens ActivityBoxProfit for the tapped box,
 * passing the whole bean. The stored list is read on every bind and must not be null.
 */
package sjz.cn.bill.placeorder.mybox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.activity.ActivityBoxProfit;
import sjz.cn.bill.placeorder.mybox.model.MyBoxBean;

public class MyBoxListAdapter extends RecyclerView.Adapter<MyBoxListAdapter.ViewHolder> {
    private Context mContext;
    private List<MyBoxBean> mList;

    public MyBoxListAdapter(Context context, List dataList) {
        mContext = context;
        mList = dataList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_box_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyBoxBean boxBean = mList.get(position);
        if (position == 0){
            // Only the first row gets 4dp of top padding; the else branch resets it to zero
            // because a recycled view that was once row 0 would otherwise keep that padding at
            // another position.
            holder.itemView.setPadding(0, Utils.dip2px(4), 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
        holder.tvBoxCode.setText(boxBean.lastZipCode);
        holder.tvTime.setText(boxBean.getTimeString());
        holder.tvBoxType.setText(boxBean.specsType);
        holder.tvBoxStatus.setText(boxBean.getCurrentStatusDescribe());
        // Shown as used over maximum, so usedCount 3 and maxUsedCount 10 give "3/10".
        holder.tvBoxUsedCountAndMax.setText(boxBean.usedCount + "/" + boxBean.maxUsedCount);
        // Income text uses the full-width yuan sign with no space, unlike the half-width sign and
        // space in AdapterBoxMyBox.
        holder.tvBoxIncome.setText("￥" + Utils.changeF2Y(boxBean.profit));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's boxBean and a rebind replaces the listener, so
                // a tap opens the box currently shown; the bean is sent under the extra key
                // "data".
                Intent intent = new Intent(mContext, ActivityBoxProfit.class);
                intent.putExtra("data", boxBean);
                mContext.startActivity(intent);
            }
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvBoxCode;
        TextView tvTime;
        TextView tvBoxType;
        TextView tvBoxIncome;
        TextView tvBoxUsedCountAndMax;
        TextView tvBoxStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvBoxCode = itemView.findViewById(R.id.tv_boxcode);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvBoxType = itemView.findViewById(R.id.tv_boxtype);
            tvBoxIncome = itemView.findViewById(R.id.tv_box_income);
            tvBoxUsedCountAndMax = itemView.findViewById(R.id.tv_box_used_count_max);
            tvBoxStatus = itemView.findViewById(R.id.tv_boxstatus);
        }
    }
}
