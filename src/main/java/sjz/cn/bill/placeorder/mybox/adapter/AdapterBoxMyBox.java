/*
 * Shows a list of BoxInfoList records as rows inflated from item_mybox_self, each with a status
 * text, the spec type and last zip code, and a profit amount. The list passed in is stored as is
 * and read on every bind, so the caller's changes appear once the adapter is notified. Tapping a
 * row's detail text hands that record's labelId to the hosting fragment, which must be a
 * FragmentMyBox.
 */
package sjz.cn.bill.placeorder.mybox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.fragment.FragmentMyBox;
import sjz.cn.bill.placeorder.mybox.model.BoxInfoList;

public class AdapterBoxMyBox extends RecyclerView.Adapter<AdapterBoxMyBox.ViewHolder> {
    Context mContext;
    List<BoxInfoList> mListData;
    Fragment mFragment;

    /**
     * listData is a raw List whose elements must be BoxInfoList, as onBindViewHolder reads them as
     * such; it must not be null, since getItemCount calls size on it.
     */
    public AdapterBoxMyBox(Fragment fragment, Context context, List listData) {
        this.mFragment = fragment;
        this.mContext = context;
        this.mListData = listData;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mybox_self, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BoxInfoList boxInfoList = mListData.get(position);
        holder.tv_box_status.setText(getBoxStatusDes(boxInfoList.currentStatus));
        // Spec type and zip code are joined by one space, so specsType "M" and lastZipCode "1234"
        // give "M 1234".
        holder.tv_box_code.setText(boxInfoList.specsType + " " + boxInfoList.lastZipCode);
        holder.tv_profit.setText("¥ " + Utils.changeF2Y(boxInfoList.profit));
        // The cast to FragmentMyBox happens only when the text is tapped, so a fragment of another
        // type fails with ClassCastException then, not at construction.
        holder.tv_look_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentMyBox) mFragment).onLookDetail(boxInfoList.labelId);
            }
        });
    }

    /**
     * 0：空闲中，1：未激活，2：使用中
     */
    public static String getBoxStatusDes(int boxStatus) {
        // Any code other than 0, 1 or 2 leaves des empty, so the status text is blank.
        String des = "";
        switch (boxStatus) {
            case 0:
                des = "空闲中";
                break;
            case 1:
                des = "未激活";
                break;
            case 2:
                des = "使用中";
                break;
        }
        return des;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_use_box_protocol, tv_box_status, tv_box_code, tv_profit, tv_look_detail;
        LinearLayout ll_use_box_protocol;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_box_status = itemView.findViewById(R.id.tv_boxorder_status);
            tv_box_code = itemView.findViewById(R.id.tv_box_code);
            tv_look_detail = itemView.findViewById(R.id.tv_look_detail);
            tv_profit = itemView.findViewById(R.id.tv_profit);
        }
    }
}
