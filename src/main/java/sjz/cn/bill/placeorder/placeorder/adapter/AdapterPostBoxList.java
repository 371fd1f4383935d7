/*
 * Backs a ListView of scanned boxes. Each row shows its 1-based number, the box's lastZipCode, its
 * specsType and a rental-fee label built from priceUsingBox. The adapter keeps the caller's list
 * reference rather than a copy, so rows change only after the caller edits that list and asks the
 * view to refresh. Tapping a row's rl_icon area hands that row's ScanPostBoxInfo to the
 * CallbackDelete given at construction, and the caller does the removal.
 */
package sjz.cn.bill.placeorder.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.placeorder.model.ScanPostBoxInfo;

public class AdapterPostBoxList extends BaseAdapter {

    private Context mContext;
    private List<ScanPostBoxInfo> mListData;
    private LayoutInflater inflater;
    private CallbackDelete mCallback;

    /**
     * Implemented by the owner of the list. The adapter only reports which box was tapped and does
     * not remove it itself.
     */
    public interface CallbackDelete {
        void deleteBox(ScanPostBoxInfo boxInfo);
    }

    public AdapterPostBoxList(Context context, List<ScanPostBoxInfo> mListData, CallbackDelete callback) {
        this.mContext = context;
        this.mListData = mListData;
        this.mCallback = callback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks getView for nothing.
        return mListData != null ? mListData.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A fresh row is inflated and its views are looked up once, then the
        // holder is stored in the tag and reused on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_post_box_list, null);
            holder = new ViewHolder();
            holder.tvNumber = convertView.findViewById(R.id.tv_number);
            holder.tvBoxCode = convertView.findViewById(R.id.tv_boxcode);
            holder.tvLine = convertView.findViewById(R.id.tv_line);
            holder.tvBoxType = convertView.findViewById(R.id.tv_boxtype);
            holder.tvBoxTypeEnd = convertView.findViewById(R.id.tv_boxtype_end);
            holder.rlBtn = convertView.findViewById(R.id.rl_icon);
            holder.ivBtn = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScanPostBoxInfo boxCodeSpecs = mListData.get(position);
        holder.tvBoxCode.setText(boxCodeSpecs.lastZipCode);
        holder.tvBoxType.setText(boxCodeSpecs.specsType);
        // Numbering follows the current position, e.g. position 0 shows 1、, so the numbers close
        // up after a deletion and refresh.
        holder.tvNumber.setText(String.format("%d、", position + 1));
        holder.tvBoxTypeEnd.setText("租赁费" + Utils.changeF2YWithDecimal(boxCodeSpecs.priceUsingBox) + "元");
        // The listener is reset on every bind because a recycled row would otherwise still point
        // at the box it showed before. It captures the box bound now, and a null callback makes
        // the tap do nothing.
        holder.rlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.deleteBox(boxCodeSpecs);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvNumber;
        TextView tvBoxCode;
        TextView tvLine;
        TextView tvBoxType;
        TextView tvBoxTypeEnd;
        ImageView ivBtn;
        RelativeLayout rlBtn;

    }
}
