/*
 * Binds box profit rows to a single row layout and picks the description and profit text from each
 * bean's itemType. The list is held by reference, so the owner changes it and then notifies the
 * adapter.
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
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.model.BoxProfitItemBean;

/**
 * Profit rows of one box: the records, plus the header row (use limit reached) and the tail row
 * (bought) that ActivityBoxProfit adds.
 */
public class BoxProfitListAdapter extends RecyclerView.Adapter<BoxProfitListAdapter.ViewHolder> {
    Context mContext;
    List<BoxProfitItemBean> mListData;

    public BoxProfitListAdapter(Context context, List<BoxProfitItemBean> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but onBindViewHolder reads the list directly, so it must be
        // non-null whenever rows exist.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_box_profit_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BoxProfitItemBean bean = mListData.get(position);
        holder.tv_time.setText(bean.getTime());
        // Every branch sets both texts because holders are recycled; a buy row bound into a holder
        // that last showed a profit gets its profit text blanked.
        switch (bean.itemType) {
            case BoxProfitItemBean.TYPE_BUY:
                holder.tv_desc.setText("购买快盒");
                holder.tv_profit.setText("");
                break;
            case BoxProfitItemBean.TYPE_MAX_USED:
                holder.tv_desc.setText("已达最大使用次数" + bean.maxUsedCount + "次");
                holder.tv_profit.setText("");
                break;
            // Any itemType other than buy or use-limit, including record type 0, shows as a usage
            // profit, with bean.profit passed through Utils.changeF2Y.
            default:
                holder.tv_desc.setText("使用收益");
                holder.tv_profit.setText("¥ +" + Utils.changeF2Y(bean.profit));
                break;
        }
    }

    /**
     * Looks up the three text views once per inflated row so binding skips repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_desc, tv_profit;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_profit = itemView.findViewById(R.id.tv_profit);
        }
    }
}
