/*
 * Turns wallet transaction records, grouped by section title, into a list with sticky section
 * headers and one row per record. Section index i is found on every call by copying the key set to
 * an array and taking element i, so section order is the map's insertion order and the map must
 * not change between count calls and view calls. Headers show the title and, when the totals map
 * has an entry for it, a signed sum. Rows pick one of two layouts by paymentType and fill amount,
 * time, addresses or codes. Each header and row is inflated anew, and the view passed in for reuse
 * is ignored.
 */
package sjz.cn.bill.placeorder.mywallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mywallet.model.DealDetailBean;
import sjz.cn.bill.placeorder.ui.ListViewForScrollView;
import sjz.cn.bill.placeorder.ui.StickyHeaderAdapter;

public class SectionAdapter extends StickyHeaderAdapter {

    LayoutInflater mInflater;
    Context mContext;
    /**
     * Keys are section titles in display order; each value holds that section's rows, and a row's
     * position in the list is its row index.
     */
    LinkedHashMap<String, List<DealDetailBean>> mLinkedHashMap;
    /**
     * Maps a section title to the total shown in its header, as an amount Utils.formatMoney
     * accepts; titles without an entry leave the header total at its layout default.
     */
    Map<String, Integer> mHashMap;

    /**
     * The raw-typed maps are assigned without checks, so a key that is not a String or a value
     * that is not a List of DealDetailBean only fails later, as a ClassCastException when views
     * are built.
     */
    public SectionAdapter(Context context, LinkedHashMap linkedHashMap, Map hashMap) {
        mContext = context;
        mLinkedHashMap = linkedHashMap;
        mHashMap = hashMap;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int sectionCounts() {
        if (mLinkedHashMap.size() > 0) {
            return mLinkedHashMap.keySet().toArray().length;
        } else {
            return 0;
        }
    }

    @Override
    public int rowCounts(int section) {
        if (section < 0) {
            return 0;
        }

        // The key set is copied to an array on each call, so each lookup costs time proportional
        // to the number of sections.
        String sectionString = (String) mLinkedHashMap.keySet().toArray()[section];
        return mLinkedHashMap.get(sectionString).size();
    }

    @Override
    public View getRowView(int section, final int row, View view, ViewGroup viewgroup) {
        String sectionString = (String) mLinkedHashMap.keySet().toArray()[section];
        final DealDetailBean dealDetailBean = mLinkedHashMap.get(sectionString).get(row);

        View view1;
        // Only the paymentType values listed here get the standard layout with labels and address
        // lines; any other value falls through to the expandable "other" layout below.
        if (dealDetailBean.paymentType == 1 || dealDetailBean.paymentType == 2 || dealDetailBean.paymentType == 0 || dealDetailBean.paymentType == 4 || dealDetailBean.paymentType == 6 || dealDetailBean.paymentType == 7 || dealDetailBean.paymentType == 8 || dealDetailBean.paymentType == 9 || dealDetailBean.paymentType == 10
                || dealDetailBean.paymentType == 50 || dealDetailBean.paymentType == 11|| dealDetailBean.paymentType == 22|| dealDetailBean.paymentType == 5|| dealDetailBean.paymentType == 12) {
            // The layout is inflated with a null parent, so the root's layout parameters from XML
            // are not applied and the row relies on the list's defaults.
            view1 = mInflater.inflate(R.layout.item_list_balance_type_standard, null);

            TextView tv_type = (TextView) view1.findViewById(R.id.tv_type);
            TextView tv_special = (TextView) view1.findViewById(R.id.tv_special);
            TextView tv_price = (TextView) view1.findViewById(R.id.tv_price);
            TextView tv_time = (TextView) view1.findViewById(R.id.tv_time);
            TextView tv_number = (TextView) view1.findViewById(R.id.tv_number);

            RelativeLayout rl_start_address = (RelativeLayout) view1.findViewById(R.id.rl_start_address);
            ImageView iv_circle = (ImageView) view1.findViewById(R.id.iv_circle);
            TextView tv_start_address = (TextView) view1.findViewById(R.id.tv_start_address);

            RelativeLayout rl_end_address = (RelativeLayout) view1.findViewById(R.id.rl_end_address);
            ImageView iv_circle_gray = (ImageView) view1.findViewById(R.id.iv_circle_gray);
            TextView tv_end_address = (TextView) view1.findViewById(R.id.tv_end_address);

            RelativeLayout rl_divider = (RelativeLayout) view1.findViewById(R.id.rl_divider);
            //点击查看地址详情
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).setLookAddressDetailListener(tv_start_address);
                ((BaseActivity) mContext).setLookAddressDetailListener(tv_end_address);
            }

            // Only the last row of a section hides its divider; in a section of 3 rows, row 2
            // does.
            if (row == mLinkedHashMap.get(sectionString).size() - 1) {
                rl_divider.setVisibility(View.GONE);
            }

            // The sign comes from amount and the digits from its absolute value, so amount -250
            // shows "-" followed by formatMoney(250) and "元"; zero shows "+".
            tv_price.setText((dealDetailBean.amount >= 0 ? "+" : "-") + Utils.formatMoney(Math.abs(dealDetailBean.amount)) + "元");
            tv_time.setText(dealDetailBean.creationTime);

            // Types 1 and 4 fill both address lines and leave tv_special and tv_number at their
            // layout defaults.
            if (dealDetailBean.paymentType == 1 || dealDetailBean.paymentType == 4) {//1是标准服务 4是即时服务
                if (dealDetailBean.paymentType == 1) {
                    tv_type.setText("标准服务");
                } else {
                    tv_type.setText("即时服务");
                }
                // With no user-typed detail, only the base address shows; otherwise the detail is
                // appended straight after the base address with no separator.
                tv_start_address.setText(TextUtils.isEmpty(dealDetailBean.getDescription().sourceUserInputAddress) ? dealDetailBean.getDescription().sourceAddress : dealDetailBean.getDescription().sourceAddress + dealDetailBean.getDescription().sourceUserInputAddress);
                tv_end_address.setText(TextUtils.isEmpty(dealDetailBean.getDescription().targetUserInputAddress) ? dealDetailBean.getDescription().targetAddress : dealDetailBean.getDescription().targetAddress + dealDetailBean.getDescription().targetUserInputAddress);
            } else if (dealDetailBean.paymentType == 2) {//回收快盆
                tv_type.setText("回收快盆");
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                iv_circle.setImageResource(R.drawable.dot_gray);
                tv_start_address.setText(TextUtils.isEmpty(dealDetailBean.getDescription().userInputAddress) ? dealDetailBean.getDescription().address : dealDetailBean.getDescription().address + dealDetailBean.getDescription().userInputAddress);
            } else if (dealDetailBean.paymentType == 0) {//提现
                tv_type.setText("提现");
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            } else if (dealDetailBean.paymentType == 6) {//取消订单
                tv_type.setText("取消订单");
                tv_start_address.setText(TextUtils.isEmpty(dealDetailBean.getDescription().sourceUserInputAddress) ? dealDetailBean.getDescription().sourceAddress : dealDetailBean.getDescription().sourceAddress + dealDetailBean.getDescription().sourceUserInputAddress);
                tv_end_address.setText(TextUtils.isEmpty(dealDetailBean.getDescription().targetUserInputAddress) ? dealDetailBean.getDescription().targetAddress : dealDetailBean.getDescription().targetAddress + dealDetailBean.getDescription().targetUserInputAddress);
                // Types 6 and 50 set both address lines VISIBLE explicitly instead of relying on
                // the layout defaults.
                rl_start_address.setVisibility(View.VISIBLE);
                rl_end_address.setVisibility(View.VISIBLE);
                tv_special.setVisibility(View.GONE);
            } else if (dealDetailBean.paymentType == 7) {//支付订单
                tv_type.setText("支付订单");
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.VISIBLE);
                iv_circle.setVisibility(View.GONE);
                tv_start_address.setText(dealDetailBean.getDescription().changeDescribe);
            } else if (dealDetailBean.paymentType == 8) {//确认快盆
                tv_type.setText("确认快盆");
                tv_special.setVisibility(View.VISIBLE);
                tv_special.setText(dealDetailBean.getDescription().lastZipCode);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            } else if (dealDetailBean.paymentType == 9) {//确认快盆增值奖励
                tv_type.setText("确认快盆增值奖励");
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            } else if (dealDetailBean.paymentType == 10) {//确认快盆额外奖励
                tv_type.setText("确认快盆额外奖励");
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            } else if (dealDetailBean.paymentType == 50) {//商家订单收益
                tv_type.setText("商家订单收益");
                tv_start_address.setText(TextUtils.isEmpty(dealDetailBean.getDescription().sourceUserInputAddress) ? dealDetailBean.getDescription().sourceAddress : dealDetailBean.getDescription().sourceAddress + dealDetailBean.getDescription().sourceUserInputAddress);
                tv_end_address.setText(TextUtils.isEmpty(dealDetailBean.getDescription().targetUserInputAddress) ? dealDetailBean.getDescription().targetAddress : dealDetailBean.getDescription().targetAddress + dealDetailBean.getDescription().targetUserInputAddress);
                rl_start_address.setVisibility(View.VISIBLE);
                rl_end_address.setVisibility(View.VISIBLE);
                tv_special.setVisibility(View.GONE);
            } else if (dealDetailBean.paymentType == 11) {//分享下单收益
                // Types 11 and 22 show the related phone number in tv_number after passing it
                // through Utils.setPhoneSecret.
                tv_type.setText("分享下单收益");
                tv_number.setText(Utils.setPhoneSecret(dealDetailBean.getDescription().phoneNumber));
                tv_number.setVisibility(View.VISIBLE);
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            }else if (dealDetailBean.paymentType == 22) {//分享派送收益
                tv_type.setText("分享派送收益");
                tv_number.setText(Utils.setPhoneSecret(dealDetailBean.getDescription().phoneNumber));
                tv_number.setVisibility(View.VISIBLE);
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            }else if (dealDetailBean.paymentType == 5) {//快盆收益
                tv_type.setText("快盆收益");
                tv_number.setText(dealDetailBean.getDescription().lastZipCode);
                tv_number.setVisibility(View.VISIBLE);
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            }else if (dealDetailBean.paymentType == 12) {//快令收益
                tv_type.setText("快令收益");
                tv_number.setText(dealDetailBean.getDescription().lastZipCode);
                tv_number.setVisibility(View.VISIBLE);
                tv_special.setVisibility(View.GONE);
                rl_end_address.setVisibility(View.GONE);
                rl_start_address.setVisibility(View.GONE);
            }
            // A non-empty remunerateTypeName replaces whatever label the branches above set, for
            // every type in this layout.
            if (!TextUtils.isEmpty(dealDetailBean.getDescription().remunerateTypeName)) {
                tv_type.setText(dealDetailBean.getDescription().remunerateTypeName);
            }
        } else {//其他
            // Fallback for any paymentType not listed above: the label comes only from
            // remunerateTypeName, and the time goes in tv_label.
            view1 = mInflater.inflate(R.layout.item_list_balance_type_other, null);

            TextView tv_type = (TextView) view1.findViewById(R.id.tv_type);
            TextView tv_price = (TextView) view1.findViewById(R.id.tv_price);
            TextView tv_label = (TextView) view1.findViewById(R.id.tv_label);
            RelativeLayout rl_arrow = (RelativeLayout) view1.findViewById(R.id.rl_arrow);
            final ImageView iv_arrow_down = (ImageView) view1.findViewById(R.id.iv_arrow_down);
            RelativeLayout rl_divider = (RelativeLayout) view1.findViewById(R.id.rl_divider);
            if (row == mLinkedHashMap.get(sectionString).size() - 1) {
                rl_divider.setVisibility(View.GONE);
            }
            final RelativeLayout rl_open = (RelativeLayout) view1.findViewById(R.id.rl_open);
            final ListViewForScrollView lvDealRecord = (ListViewForScrollView) view1.findViewById(R.id.lv_deal_record);

            String price = Utils.formatMoney(Math.abs(dealDetailBean.amount));
            // Same sign rule as the standard layout: "+" when amount is 0 or more, otherwise "-".
            tv_price.setText((dealDetailBean.amount >= 0 ? "+" : "-") + price + "元");
            if (!TextUtils.isEmpty(dealDetailBean.getDescription().remunerateTypeName)) {
                tv_type.setText(dealDetailBean.getDescription().remunerateTypeName);
            }
            tv_label.setText(dealDetailBean.creationTime);

            // Each click flips rl_open between GONE and VISIBLE and swaps the arrow to match; this
            // state lives only in this freshly inflated view, so a rebuilt row starts from the
            // layout default again.
            rl_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rl_open.getVisibility() == View.GONE) {
                        rl_open.setVisibility(View.VISIBLE);
                        iv_arrow_down.setImageResource(R.drawable.arrow_up);
                    } else {
                        rl_open.setVisibility(View.GONE);
                        iv_arrow_down.setImageResource(R.drawable.arrow_down);
                    }
                }
            });
        }

        return view1;
    }

    @Override
    public View getSectionHeaderView(int section, View view, ViewGroup viewgroup) {
        view = mInflater.inflate(R.layout.item_list_balance_type_title, null);
        String key = (String) mLinkedHashMap.keySet().toArray()[section];

        TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
        TextView tv_price_all = (TextView) view.findViewById(R.id.tv_price_all);

        tv_month.setText(key);
        // Header totals show no "+" for non-negative values, unlike rows: -1200 shows "-" followed
        // by formatMoney(1200) and "元", and 1200 shows only formatMoney(1200) and "元".
        if (mHashMap.containsKey(key)) {
            int value = mHashMap.get(key);
            tv_price_all.setText((value >= 0 ? "" : "-") + Utils.formatMoney(Math.abs(value)) + "元");
        }
        return view;
    }

    @Override
    public Object getRowItem(int section, int row) {
        if (section < 0) {
            return null;
        }
        Object obj[] = mLinkedHashMap.keySet().toArray();
        return mLinkedHashMap.get(obj[section]).get(row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    /**
     * Adapts a list of OtherBean for a plain ListView; a null list counts as empty, getItem always
     * returns null, and the id is the position.
     */
    class ListAdapter extends BaseAdapter {
        List<OtherBean> lists;

        ListAdapter(List list) {
            this.lists = list;
        }

        @Override
        public int getCount() {
            return lists != null ? lists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            OtherHolder holder = null;
            if (convertView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_balance_type_other_child, null);
                holder = new OtherHolder();
                holder.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                holder.tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (OtherHolder) itemView.getTag();
            }
            OtherBean bean = lists.get(position);
            holder.tvTime.setText(bean.strTime);
            // The sign is taken from price and the digits from its absolute value, so price -30
            // shows "-" followed by formatMoney(30) and "元".
            String strPrice = bean.price >= 0 ? "" : "-";
            int intPrice = Math.abs(bean.price);
            holder.tvPrice.setText(strPrice + Utils.formatMoney(intPrice) + "元");
            return itemView;
        }

        class OtherHolder {
            TextView tvTime;
            TextView tvPrice;
        }
    }

    /**
     * One child entry: a preformatted time string and a signed price.
     */
    class OtherBean {
        String strTime;
        int price;
    }
}
