/*
 * Binds sign lock beans to RecyclerView rows, showing code, time and one info line. The isMine
 * flag chooses that info line: the shared-user count for the user's own locks, or the host's name
 * and phone otherwise. Each bind sets a row click handler that passes the bound position to the
 * owning FragmentViewPager.
 */
package sjz.cn.bill.placeorder.signlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.signlock.model.SignLockListBean;

/**
 * Sign locks of one tab. A row click goes to fragment.onClick(position). Own locks show how many
 * users share them, shared locks show their host.
 */
public class SignLockListAdapter extends RecyclerView.Adapter<SignLockListAdapter.ViewHolder> {

    private Context mContext;
    private List<SignLockListBean> mList;
    private FragmentViewPager fragment;
    private boolean isMine;

    public SignLockListAdapter(Context context, List<SignLockListBean> list, FragmentViewPager fragment, boolean isMine) {
        this.mContext = context;
        this.mList = list;
        this.fragment = fragment;
        // Fixed for the adapter's lifetime. FragmentSignLockBase passes true only for listType 0.
        this.isMine = isMine;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sign_lock_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SignLockListBean data = mList.get(position);
        // A null code still shows the label with an empty value.
        holder.mtvCode.setText("签收锁：" + (data.zipCode == null ? "" : data.zipCode));
        holder.mtvTime.setText(data.creationTime == null ? "" : data.creationTime);
        if (isMine) {
            // Example: authedUserCount 3 gives "共享用户：3人".
            holder.mtvInfo.setText("共享用户：" + data.authedUserCount + "人");
        } else {
            // Name and phone are joined by one space. A null part is blank, so a missing name
            // leaves a leading space.
            holder.mtvInfo.setText("锁主：" + (data.hostName == null ? "" : data.hostName)
                    + " " + (data.hostPhoneNumber == null ? "" : data.hostPhoneNumber));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from this bind. FragmentSignLockBase.onClick ignores
                // positions outside its list.
                fragment.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mtvCode, mtvInfo, mtvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mtvCode = itemView.findViewById(R.id.tv_lock_code);
            mtvInfo = itemView.findViewById(R.id.tv_lock_info);
            mtvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
