/*
 * Backs a ListView of cancel-order reasons with a single selection tracked as an index, where -1
 * means nothing is chosen. The owner sets the index with setSelectItem and must then call
 * notifyDataSetChanged, since getView only reads it when rows are redrawn. The selected row shows
 * dot_selected with black text, and every other row shows dot_no_select with gray text.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.CancelBillReason;

public class CancelReasonAdapter extends BaseAdapter {
    /**
     * Not range-checked: an index beyond the list simply leaves every row unselected.
     */
    private int selectItem = -1;
    Context mContext;
    List<CancelBillReason> mListData;

    public CancelReasonAdapter(Context mContext, List<CancelBillReason> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mListData != null) {
            return mListData.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        // A recycled convertView carries its ViewHold in the tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            holder = new ViewHold();
            // Inflating with a null parent means the root's XML layout params are dropped and the
            // ListView supplies its own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cancel_reason_item, null);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
            holder.imageViewButton = (ImageView) convertView.findViewById(R.id.iv_select_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        holder.tvText.setText(mListData.get(position).description);

        // Both branches set the image and the text color so a recycled row never keeps the
        // previous row's selected look.
        if(position == selectItem)
        {
            holder.imageViewButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_selected));
            holder.tvText.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }else
        {
            holder.imageViewButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_no_select));
            holder.tvText.setTextColor(mContext.getResources().getColor(R.color.gray_bill_status));
        }

        return convertView;
    }

    class ViewHold {
        TextView tvText;
        ImageView imageViewButton;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list is reordered or
        // changed.
        return position;
    }
}
