/*
 * Shows permission types as a single-choice list. Each row shows an action name, plus a selected
 * or unselected icon depending on whether its position equals the stored selected index. A row tap
 * only reports the position to the listener and does not change the selection. The icons change
 * only after setSelected is called and the rows are bound again.
 */
package sjz.cn.bill.placeorder.personal_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.personal_center.model.PermissionBean;

public class PermissionSetAdapter extends RecyclerView.Adapter<PermissionSetAdapter.ViewHolder> {


    Context mContext;
    List<PermissionBean> mList;
    OnClickListener listener;
    /**
     * -1 means no row is selected, because no position equals it.
     */
    int selected = -1;

    /**
     * Stores the index only and does not redraw anything; the caller must refresh the adapter for
     * the icons to change.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public PermissionSetAdapter(Context context, List<PermissionBean> list, OnClickListener listener) {
        mContext = context;
        mList = list;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_permission_set_list, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        PermissionBean bean = mList.get(i);
        viewHolder.mtvName.setText(bean.actionName);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound position, so the caller can pass it to setSelected and read
                // mList at that index.
                listener.onClick(i);
            }
        });

        // Both branches set an image, so a recycled row never keeps a stale mark. For example,
        // with selected at 2, row 2 shows the orange icon and every other row shows the unselected
        // one.
        viewHolder.mivSelected.setImageResource(selected == i ? R.drawable.icon_selected_orange : R.drawable.icon_unselect_item);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mtvName;
        ImageView mivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            mtvName = itemView.findViewById(R.id.tv_name);
            mivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface OnClickListener {
        void onClick(int pos);
    }
}
