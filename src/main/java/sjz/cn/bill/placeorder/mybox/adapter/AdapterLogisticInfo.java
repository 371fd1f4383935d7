/*
 * Lists BoxAction records as timeline rows of time, address and action. The isAuthorized flag
 * picks how a row is filled: when false the raw location string and the action number are shown;
 * when true the action goes through Utils.getActionDes and the location becomes a street address
 * through an AMap reverse geocode query answered asynchronously. Because rows are recycled, each
 * query tags its TextView with a fresh token, and a late answer is dropped if the view has since
 * been bound to another row.
 */
package sjz.cn.bill.placeorder.mybox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.model.BoxAction;

public class AdapterLogisticInfo extends RecyclerView.Adapter<AdapterLogisticInfo.ViewHolder> {

    Context mContext;
    List<BoxAction> mListData;
    /**** 是否已授权  true：已授权 false：未授权 ****/
    public boolean isAuthorized = false;

    public AdapterLogisticInfo(Context context, List listData, boolean isAuthorized) {
        this.mContext = context;
        this.mListData = listData;
        this.isAuthorized = isAuthorized;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_box_using_logistics, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BoxAction boxAction = mListData.get(position);
        holder.tvTime.setText(boxAction.updateTime);
        if (isAuthorized) {
            showTranslateInfo(holder, boxAction);
        } else {
            holder.tvAddress.setText(boxAction.location);
            // Prefixing an empty string turns the numeric action into its decimal text, so 3
            // becomes "3"; passing the int itself would be read as a string resource id.
            holder.tvAction.setText("" + boxAction.action);
        }
    }

    private void showTranslateInfo(ViewHolder holder, BoxAction boxAction) {
        getGeocode(holder.tvAddress, boxAction.location);
        holder.tvAction.setText(Utils.getActionDes(boxAction.action));
    }

    private void getGeocode(final TextView tv_address, String location) {
        // An empty or malformed location leaves tvAddress empty, and no query is sent.
        final Object token = new Object();
        // Tag and clear first, even when no query follows, so a recycled view neither shows the
        // previous row's address nor accepts that row's pending answer.
        tv_address.setTag(token);
        tv_address.setText("");
        if (TextUtils.isEmpty(location)) {
            return;
        }
        String locations[] = location.split(",");
        if (locations.length != 2) {
            return;
        }
        // The string is longitude first: "116.4,39.9" gives latitude 39.9 and longitude 116.4.
        // Both parts must parse as doubles, since Double.parseDouble throws NumberFormatException
        // otherwise.
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(locations[1]), Double.parseDouble(locations[0]));
        // 逆地理编码查询，范围200米
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Identity comparison with the captured token discards answers for a view rebound
                // since the query; a null result or address also leaves the text empty.
                if (tv_address.getTag() != token || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                // formatAddress表示格式化后的地址
                tv_address.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }

            // Only reverse queries are sent, so forward geocode results are not expected here.
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // 异步查询区域定位
        geocoderSearch.getFromLocationAsyn(query);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvAddress, tvAction;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvAction = itemView.findViewById(R.id.tv_action);
        }
    }
}
