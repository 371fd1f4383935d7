/*
 * Lists rental points in a RecyclerView with name, contact, phone, distance and address, and marks
 * only the first row with the tv_recently view. Tapping a row turns the NodePointBean into a
 * NodalPointBean holding an AddressInfo and starts ActivityNavi with it under the extra key
 * targetAddressInfo. Tapping the phone icon calls the contact number, but only when the adapter's
 * Context is a BaseActivity.
 */
package sjz.cn.bill.placeorder.placeorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.map.ActivityNavi;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.NodalPointBean;
import sjz.cn.bill.placeorder.placeorder.model.NodePointBean;

public class RentPointAdapter extends RecyclerView.Adapter<RentPointAdapter.ViewHolder> {

    private List<NodePointBean> mlistData;
    private Context mContext;

    public RentPointAdapter(Context context, List<NodePointBean> list) {
        this.mContext = context;
        this.mlistData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rent_point_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NodePointBean bean = mlistData.get(position);
        holder.tvPointName.setText(bean.nodalpointName);
        holder.tvContactName.setText(bean.contactUserName);
        holder.tvPhoneNumber.setText(bean.contactPhoneNumber);
        holder.tvDistance.setText(Utils.valueOfDistance2(bean.distance));
        // Joined in the order addressDetail, address, addressUserInput, which differs from the
        // order NodePointAdapter uses.
        holder.tvAddress.setText(bean.addressDetail + bean.address + bean.addressUserInput);
        // Only position 0 shows the label, and the else branch clears it on recycled rows. The
        // label therefore follows whatever order the caller gave the list.
        if (position == 0) {
            holder.tvRecently.setVisibility(View.VISIBLE);
        } else {
            holder.tvRecently.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation target is built fresh on each tap. Name and capabilityName both
                // take the point name, and the coordinates plus the three address fields are
                // copied into a new AddressInfo. The receiving activity must read the extra with
                // the same key, targetAddressInfo.
                Intent intent = new Intent(mContext, ActivityNavi.class);
                NodalPointBean pointBean = new NodalPointBean();
                pointBean.name = bean.nodalpointName;
                pointBean.capabilityName = bean.nodalpointName;
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.latitude = bean.latitude;
                addressInfo.longitude = bean.longitude;
                addressInfo.userInputAddress = bean.addressUserInput;
                addressInfo.location = bean.address;
                addressInfo.locationDetail = bean.addressDetail;
                pointBean.usedAddress = addressInfo;
                intent.putExtra("targetAddressInfo", pointBean);
                mContext.startActivity(intent);
            }
        });
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other Context the icon does nothing, since makeCall is reached through
                // BaseActivity.
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).makeCall(mContext, bean.contactPhoneNumber);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlistData.size();
    }

    /**
     * Holds the row's views, looked up once at creation, so each bind only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPointName, tvRecently, tvDistance, tvAddress, tvContactName, tvPhoneNumber;
        public ImageView ivCall;
        public LinearLayout mLlIn;

        public ViewHolder(View view) {
            super(view);
            //获取布局中的控件
            tvPointName = view.findViewById(R.id.tv_rent_point_name);
            tvRecently = view.findViewById(R.id.tv_recently);
            tvDistance = view.findViewById(R.id.tv_distance);
            tvAddress = view.findViewById(R.id.tv_address);
            tvContactName = view.findViewById(R.id.tv_contact);
            tvPhoneNumber = view.findViewById(R.id.tv_phone_number);
            ivCall = view.findViewById(R.id.iv_phone_call);
            mLlIn = view.findViewById(R.id.ll_in);
        }
    }

}
