/*
 * Lists ReceiveBoxBean records in the same item_my_box_list layout as MyBoxListAdapter but fills
 * only zip code, time and spec type, hiding the status, usage count and profit views. Rows have no
 * click handling. The stored list is read on every bind and must not be null.
 */
package sjz.cn.bill.placeorder.mybox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox.model.ReceiveBoxBean;

public class ReceiveBoxListAdapter extends RecyclerView.Adapter<ReceiveBoxListAdapter.ViewHolder> {
    private Context mContext;
    private List<ReceiveBoxBean> mList;

    /**
     * dataList is a raw List whose elements must be ReceiveBoxBean, as onBindViewHolder reads them
     * as such.
     */
    public ReceiveBoxListAdapter(Context context, List dataList) {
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
        final ReceiveBoxBean boxBean = mList.get(position);
        holder.tvBoxCode.setText(boxBean.lastZipCode);
        holder.tvTime.setText(boxBean.getTimeString());
        holder.tvBoxType.setText(boxBean.specsType);

        // These views are hidden on every bind and never shown again here, so recycled rows need
        // no reset.
        holder.tvBoxStatus.setVisibility(View.GONE);
        holder.tvBoxUsedCountAndMax.setVisibility(View.GONE);
        holder.rlIncome.setVisibility(View.GONE);

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvBoxCode;
        TextView tvTime;
        TextView tvBoxType;
        View rlIncome;
        TextView tvBoxUsedCountAndMax;
        TextView tvBoxStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvBoxCode = itemView.findViewById(R.id.tv_boxcode);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvBoxType = itemView.findViewById(R.id.tv_boxtype);
            // rl_profit is held as a plain View since it is only hidden, never filled with text.
            rlIncome = itemView.findViewById(R.id.rl_profit);
            tvBoxUsedCountAndMax = itemView.findViewById(R.id.tv_box_used_count_max);
            tvBoxStatus = itemView.findViewById(R.id.tv_boxstatus);
        }
    }
}
