/*
 * Lists pickup points in a RecyclerView. Each row shows the point name, an address built from
 * three fields and a distance formatted by Utils.valueOfDistance2. Two click targets report to one
 * OnSelectedListener: the map area passes the row position, and the rest of the row passes
 * nothing. The list is kept as passed and must not be null.
 */
package sjz.cn.bill.placeorder.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.placeorder.model.NodePointBean;

public class NodePointAdapter extends RecyclerView.Adapter<NodePointAdapter.ViewHolder> {

    OnSelectedListener listener;

    private List<NodePointBean> mList;

    public NodePointAdapter(Context mContext, List<NodePointBean> mList, OnSelectedListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
    }

    public interface OnSelectedListener {
        /**
         * Carries no position, so a handler cannot learn from this call which row was tapped.
         */
        void onSelected();

        void onClickMap(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View vContent;
        View mvMap;
        TextView mtvDistance;
        TextView mtvAddress;
        TextView mtvAddressDetail;

        public ViewHolder(View view) {
            super(view);
            mvMap = view.findViewById(R.id.ll_map);
            mtvDistance = view.findViewById(R.id.tv_distance);
            mtvAddress = view.findViewById(R.id.tv_address);
            mtvAddressDetail = view.findViewById(R.id.tv_address_detail);
            vContent = view.findViewById(R.id.rl_content);

        }
    }

    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_node_point_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The first row gets a 10dp top margin and later rows 4dp. rl_content must be a child of a
        // RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.vContent.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = Utils.dip2px(10);
        } else {
            layoutParams.topMargin = Utils.dip2px(4);
        }
        holder.vContent.setLayoutParams(layoutParams);
        NodePointBean bean = mList.get(position);
        holder.mtvAddress.setText(bean.nodalpointName);
        // Parts are joined in the order address, addressDetail, addressUserInput, with no
        // separator.
        holder.mtvAddressDetail.setText(bean.address + bean.addressDetail + bean.addressUserInput);
        holder.mtvDistance.setText(Utils.valueOfDistance2(bean.distance));

        // position is final because the listener captures it. It is the position at bind time,
        // which can differ from the row's current one if the list changes without a rebind.
        holder.mvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickMap(position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelected();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
