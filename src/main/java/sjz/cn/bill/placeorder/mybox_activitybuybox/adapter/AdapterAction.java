/*
 * Lists a bill's status history as rows, each showing a time and a label for that step. Each
 * BoxBillInfo.StatusTime supplies time text, shown as-is, and an action code that getAction turns
 * into a fixed label. Rows reuse their views through a ViewHolder kept in the row's tag.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BoxBillInfo;

public class AdapterAction extends BaseAdapter {
    private Context mContext;
    private List<BoxBillInfo.StatusTime> mList;

    public AdapterAction(Context mContext, List<BoxBillInfo.StatusTime> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows get a holder that caches the two text views; recycled rows fetch it back from
        // the tag instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_detail_boxbill_action, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BoxBillInfo.StatusTime action = mList.get(position);
        showData(holder, action);
        return convertView;
    }

    private void showData(ViewHolder holder, BoxBillInfo.StatusTime action) {
        holder.tvActionTime.setText(action.time);
        holder.tvAction.setText(getAction(action.action));
    }

    /**
     * Maps action codes 0 to 6 to labels for order, payment, shipping, receipt, cancellation,
     * send-back and send-back completion time. For example, 2 gives the shipping-time label, and
     * any other code gives an empty string.
     */
    private String getAction(int action) {
        String actionStr = "";
        switch (action) {
            case 0:
                actionStr = "下单时间";
                break;
            case 1:
                actionStr = "付款时间";
                break;
            case 2:
                actionStr = "发货时间";
                break;
            case 3:
                actionStr = "收货时间";
                break;
            case 4:
                actionStr = "取消时间";
                break;
            case 5:
                actionStr = "回寄时间";
                break;
            case 6:
                actionStr = "回寄完成时间";
                break;
        }

        return actionStr;
    }

    class ViewHolder {
        TextView tvActionTime, tvAction;

        private ViewHolder(View view) {
            tvActionTime = (TextView) view.findViewById(R.id.tv_action_time);
            tvAction = (TextView) view.findViewById(R.id.tv_action);
        }
    }
}
