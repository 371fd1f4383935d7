/*
 * Binds a list of authorized-user records into RecyclerView rows, showing each record's name,
 * masked phone number and permission name. Taps on a row's delete icon are passed to a
 * caller-supplied listener together with the row position. The list is kept as given, and the
 * adapter never adds or removes items, so the caller changes the list and notifies the adapter.
 * The first row gets a larger top margin than the rest.
 */
package sjz.cn.bill.placeorder.personal_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.personal_center.model.PermissionListBean;

public class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.ViewHolder> {


    Context mContext;
    List<PermissionListBean.PermissionItemBean> mList;

    public PermissionListAdapter(Context context, List<PermissionListBean.PermissionItemBean> list, OnClickListener listener) {
        mContext = context;
        mList = list;
        this.listener = listener;
    }

    OnClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_permission_list, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // For this cast to hold, the parent of ll_content in item_permission_list must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mllContent.getLayoutParams();
        // Both branches set the margin, so a recycled holder never keeps the margin of its
        // previous position. For example, row 0 gets 10dp and every later row gets 4dp.
        if (i == 0) {
            params.topMargin = Utils.dip2px(10);
        } else {
            params.topMargin = Utils.dip2px(4);
        }
        // The params are set back on the view so the changed margin takes effect.
        viewHolder.mllContent.setLayoutParams(params);
        final PermissionListBean.PermissionItemBean bean = mList.get(i);
        viewHolder.mtvName.setText(bean.userName);
        viewHolder.mtvPhone.setText(Utils.setPhoneSecret(bean.phoneNumber));
        viewHolder.mtvPermission.setText(bean.actionName);
        // The listener gets the position captured when this row was bound, and the caller uses it
        // as an index into its own list.
        viewHolder.mivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickDel(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mllContent;
        TextView mtvName;
        TextView mtvPhone;
        TextView mtvPermission;
        ImageView mivDel;


        public ViewHolder(View itemView) {
            super(itemView);
            mllContent = itemView.findViewById(R.id.ll_content);
            mtvName = itemView.findViewById(R.id.tv_name);
            mtvPhone = itemView.findViewById(R.id.tv_phone);
            mtvPermission = itemView.findViewById(R.id.tv_permission);
            mivDel = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Callback for delete taps. pos indexes the list that was passed to the constructor.
     */
    public interface OnClickListener {
        void onClickDel(int pos);
    }
}
