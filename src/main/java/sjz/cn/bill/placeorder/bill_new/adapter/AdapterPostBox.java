/*
 * Shows a numbered list of scanned post boxes, one row of item_post_box_bill_list per
 * ScanPostBoxInfo, with each row displaying the box's lastZipCode and specsType.
 */
package sjz.cn.bill.placeorder.bill_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.placeorder.model.ScanPostBoxInfo;

public class AdapterPostBox extends RecyclerView.Adapter<AdapterPostBox.ViewHolder> {
    Context mContext;
    /**
     * The empty list from the initializer is replaced in the constructor by the caller's own list,
     * so item count and binding read that same list.
     */
    List<ScanPostBoxInfo> mList = new ArrayList<>();


    public AdapterPostBox(Context mContext, List<ScanPostBoxInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_post_box_bill_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Utils.setItemShadowTopMargin(holder.mrlContent, position);
        ScanPostBoxInfo postBoxInfo = mList.get(position);
        holder.tvBoxCode.setText(postBoxInfo.lastZipCode);
        holder.tvBoxType.setText(postBoxInfo.specsType);
        // Numbering is 1-based and followed by a 、 mark: position 0 shows "1、" and position 9
        // shows "10、".
        holder.tvNumber.setText(String.format("%d、", position + 1));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the row's views once, when the row is inflated; binding then only sets the number,
     * code and type texts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mrlContent;
        TextView tvBoxCode, tvBoxType, tvNumber, tvLine, tvBoxTypeEnd;
        RelativeLayout rlBtn;
        ImageView ivBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            mrlContent = itemView.findViewById(R.id.rl_content);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvBoxCode = itemView.findViewById(R.id.tv_boxcode);
            tvLine = itemView.findViewById(R.id.tv_line);
            tvBoxType = itemView.findViewById(R.id.tv_boxtype);
            tvBoxTypeEnd = itemView.findViewById(R.id.tv_boxtype_end);
            rlBtn = itemView.findViewById(R.id.rl_icon);
            ivBtn = itemView.findViewById(R.id.iv_icon);
        }
    }
}
