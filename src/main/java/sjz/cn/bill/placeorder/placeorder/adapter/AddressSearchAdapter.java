/*
 * Shows address search results in a RecyclerView, one LocationBean per row with its title and a
 * full address string. A tap reports that row's bean to the OnSelectedListener supplied at
 * construction. The list reference is kept as passed, so the caller must change that list and
 * notify the adapter for new results to appear.
 */
package sjz.cn.bill.placeorder.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.LocationBean;

public class AddressSearchAdapter extends RecyclerView.Adapter<AddressSearchAdapter.ViewHolder> {

    private OnSelectedListener listener;

    private List<LocationBean> mList;

    public AddressSearchAdapter(Context mContext, List<LocationBean> mList, OnSelectedListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
    }

    public interface OnSelectedListener {
        public void onSelected(LocationBean bean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mtvAddress;
        TextView mtvAddressDetail;
        ImageView mivSelected;

        public ViewHolder(View view) {
            super(view);
            mtvAddress = view.findViewById(R.id.tv_address);
            mtvAddressDetail = view.findViewById(R.id.tv_address_detail);
            mivSelected = view.findViewById(R.id.iv_selected);

        }
    }

    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_search_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocationBean bean = mList.get(position);
        holder.mtvAddress.setText(bean.getLocationTitle());
        // Province, city, area and detail are joined with no separator. Java string concatenation
        // renders a null part as the text null.
        holder.mtvAddressDetail.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getLocationDetail());
        // Set on each bind so a recycled row reports the bean it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelected(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; an empty one yields no rows.
        return mList.size();
    }
}
