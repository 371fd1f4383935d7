/*
 * Binds a list of NodalPointBean entries into rows for a list view. Each row shows the entry's
 * phone, name and address. When GDLocationClient has a current location string, it also shows a
 * distance computed by MapUtils. Each row has two tap targets: one starts ActivityNavi with the
 * bean passed as the "targetAddressInfo" extra, and the other asks the hosting BaseActivity to
 * place a call. Rows are recycled through a ViewHolder stored as the view's tag, so every call to
 * getView must rebind all of the data.
 */
package sjz.cn.bill.placeorder._beehive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.map.ActivityNavi;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.model.NodalPointBean;

public class Beehive_NodalPointAdapter extends BaseAdapter {
    Context mContext;
    List<NodalPointBean> mListData;

    LayoutInflater mInflater;
    MapUtils mapUtils;

    /**
     * The same context is used for inflating rows and for starting activities and calls, so it
     * should be an Activity; the call tap does nothing unless the context is a BaseActivity.
     */
    public Beehive_NodalPointAdapter(Context mContext, List<NodalPointBean> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
        mInflater = LayoutInflater.from(mContext);
        mapUtils = new MapUtils(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives; getView
        // is only asked for positions below this count.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final  ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused, which is why every text below is set on each call rather than only once.
        if(convertView ==null){
            holder =new ViewHolder();
            convertView =mInflater.inflate(R.layout.beehive_nodal_point_list_item,null);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_nodal_phone);
            holder.tvNodalName = (TextView)convertView.findViewById(R.id.tv_nodal_name);
            holder.tvLocationDetail = (TextView)convertView.findViewById(R.id.tv_detail_address);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final NodalPointBean nodalPointBean = mListData.get(position);

        holder.tvPhoneNumber.setText(nodalPointBean.phoneNumber);
        // A null capabilityName is replaced with empty text so that a recycled row does not keep
        // the previous entry's name.
        if(nodalPointBean.capabilityName !=null){
            holder.tvNodalName.setText(nodalPointBean.capabilityName);
        }else{
            holder.tvNodalName.setText("");
        }
        holder.tvLocationDetail.setText(nodalPointBean.usedAddress.locationDetail);

        // The distance view is looked up on each call instead of being cached in the holder; when
        // no current location is known, setShowDistance is skipped and this text is left as it
        // was.
        TextView tvDistance = (TextView)convertView.findViewById(R.id.tv_distance);
        String currentLocation = GDLocationClient.getGdCurrentLocation();
        if(currentLocation !=null){
            mapUtils.setShowDistance(tvDistance, currentLocation, nodalPointBean);
        }


        //查看路线
        RelativeLayout rlShowNavigator = (RelativeLayout)convertView.findViewById(R.id.rl_address_mark);
        rlShowNavigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is read again by position when the row is tapped and passed whole as an
                // extra, which requires NodalPointBean to be Serializable or Parcelable.
                Intent intent = new Intent(mContext,ActivityNavi.class);
                NodalPointBean nodalPoint = mListData.get(position);
                intent.putExtra("targetAddressInfo",nodalPoint);
                mContext.startActivity(intent);
            }
        });

        convertView.findViewById(R.id.rl_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof BaseActivity){
                    ((BaseActivity) mContext).makeCall(mContext,nodalPointBean.phoneNumber);
                }
            }
        });
        return convertView;
    }


    class ViewHolder{
        TextView tvPhoneNumber,tvNodalName,tvLocationDetail,tvDistance;
    }
}
