/*
 * Shows one row per ShareUserBean with name, phone and share time. Null fields are shown as blank.
 * Every bind attaches a fresh cancel handler that captures the current position. A recycled row
 * therefore reports the index it now shows, and the listener maps that index back into the same
 * list.
 */
package sjz.cn.bill.placeorder.signlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.signlock.model.ShareUserBean;

/**
 * Users a sign lock is shared with. The cancel button of a row hands its position to the
 * listener.
 */
public class ShareUserAdapter extends BaseAdapter {

    public interface OnCancelClickListener {
        /**
         * Receives the row's index in the list given to the constructor, as of the last bind.
         */
        void OnCancel(int position);
    }

    Context mContext;
    List<ShareUserBean> mListData;
    OnCancelClickListener mListener;

    public ShareUserAdapter(Context context, List<ShareUserBean> listData, OnCancelClickListener listener) {
        mContext = context;
        mListData = listData;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and kept in its tag, so recycled rows skip
        // the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_lock_share_user, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_share_time);
            holder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareUserBean bean = mListData.get(position);
        holder.tvName.setText(bean.authedUserName == null ? "" : bean.authedUserName);
        holder.tvPhone.setText(bean.authedUserPhoneNumber == null ? "" : bean.authedUserPhoneNumber);
        holder.tvTime.setText(bean.creationTime == null ? "" : bean.creationTime);
        // A new handler replaces the old one on each bind, so a recycled row never reports a
        // previous position.
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, cancel taps are ignored.
                if (mListener != null) {
                    mListener.OnCancel(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvPhone, tvTime, tvCancel;
    }
}
