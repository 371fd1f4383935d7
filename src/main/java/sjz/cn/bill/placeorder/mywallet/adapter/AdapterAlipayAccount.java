/*
 * Adapter for a list of withdrawal accounts, one row each. Each row shows the account in two
 * masked parts. A row click calls showDlgSetAccount with its position, so the context must be an
 * ActivityAddRequestCashAccount or the click throws ClassCastException.
 */
package sjz.cn.bill.placeorder.mywallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mywallet.ActivityAddRequestCashAccount;
import sjz.cn.bill.placeorder.mywallet.model.AccountBean;

public class AdapterAlipayAccount extends BaseAdapter {

    Context mContext;
    List<AccountBean> mListData;
    LayoutInflater mInflater;
    /**
     * Starts at 0 and is only read and written through the getter and setter; getView does not use
     * it.
     */
    private int selectItem = 0;

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int position) {
        selectItem = position;
    }

    public AdapterAlipayAccount(Context context, List<AccountBean> listDatas) {
        mContext = context;
        mListData = listDatas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    class ViewHolder {
        TextView tvPhone1, tvPhone3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder pattern: a new row inflates once and caches its two TextViews in the tag; a
        // recycled row reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.vp_item_card_alipay_account_vertical, null);
            holder.tvPhone1 = (TextView) convertView
                    .findViewById(R.id.tv_alipay_account_1);
            holder.tvPhone3 = (TextView) convertView
                    .findViewById(R.id.tv_alipay_account_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountBean bean = mListData.get(position);
        String pingStr1 = bean.alipayAccount;
        String pingStr3 = bean.alipayAccount;
        // A phone number shows its first 3 and last 4 characters. An email shows its first 2
        // characters and everything from "@" onward, e.g. "ab" and "@mail.com". Any other format
        // shows the whole account in both fields.
        if (Pattern.matches(Utils.regPhoneNumber, bean.alipayAccount)) {

            pingStr1 = bean.alipayAccount.substring(0, 3);
            pingStr3 = bean.alipayAccount.substring(
                    bean.alipayAccount.length() - 4,
                    bean.alipayAccount.length());
        } else if (Pattern.matches(Utils.regEmail, bean.alipayAccount)
                && bean.alipayAccount.length() >= 2) {
            pingStr1 = bean.alipayAccount.substring(0, 2);
            pingStr3 = bean.alipayAccount.substring(bean.alipayAccount
                    .indexOf("@"));
        }
        holder.tvPhone1.setText(pingStr1);
        holder.tvPhone3.setText(pingStr3);

        // The listener is rebound on every call, so a recycled row reports its current position
        // rather than the one it was first built for.
        RelativeLayout rl = (RelativeLayout) convertView
                .findViewById(R.id.rl_item);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityAddRequestCashAccount) mContext)
                        .showDlgSetAccount(position);

            }
        });
        return convertView;
    }

}
