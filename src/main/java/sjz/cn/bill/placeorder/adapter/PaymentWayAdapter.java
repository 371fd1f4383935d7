/*
 * Shows payment ways as single-choice rows, each with an icon, a name, an explanation and a radio
 * button. The checked state lives in each PaymentWayBean, not in the views: setSelectedPayWayId
 * writes it into the beans, getView copies it into the radio buttons, and getSelectedPayWayId
 * reads it back.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.PaymentWayBean;

/**
 * 支付方式列表(单选). 选中状态保存在PaymentWayBean.isChecked
 */
public class PaymentWayAdapter extends BaseAdapter {
    Context mContext;
    List<PaymentWayBean> mListData;

    public PaymentWayAdapter(Context mContext, List<PaymentWayBean> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    /**
     * 选中第position项, 其他项取消选中. 需要调用notifyDataSetChanged刷新
     */
    public void setSelectedPayWayId(int position) {
        // Takes a list position, not a pay way id. Every bean is rewritten, so a position inside
        // the list leaves exactly one row checked, and a position outside it, such as -1, leaves
        // none checked.
        for (int i = 0; i < mListData.size(); i++) {
            mListData.get(i).setChecked(i == position);
        }
    }

    /**
     * 选中项的支付方式id, 没有选中项时为0
     */
    public int getSelectedPayWayId() {
        // If several beans are checked, the first in list order wins.
        for (PaymentWayBean bean : mListData) {
            if (bean.isChecked()) {
                return bean.getPayWayId();
            }
        }
        return 0;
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
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_way, parent, false);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_pay_icon);
            holder.tvPayWay = (TextView) convertView.findViewById(R.id.tv_pay_way);
            holder.tvPayWayExplain = (TextView) convertView.findViewById(R.id.tv_pay_way_explain);
            holder.rbCheck = (RadioButton) convertView.findViewById(R.id.rb_pay_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PaymentWayBean bean = mListData.get(position);
        holder.ivIcon.setImageResource(bean.getIamgeId());
        holder.tvPayWay.setText(bean.getPayWay());
        holder.tvPayWayExplain.setText(bean.getPayWayExplain());
        // Set on every bind, so a recycled row shows the state of its current bean and not of the
        // row it last displayed.
        holder.rbCheck.setChecked(bean.isChecked());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvPayWay;
        TextView tvPayWayExplain;
        RadioButton rbCheck;
    }
}
