/*
 * Feeds a ListView with one row per BillInfo in the given list, showing the pickup photo, label
 * zip code, goods type with weight, and remarks. getView inflates the row layout only when no
 * recycled view is offered and keeps its child views in a ViewHolder stored as the view's tag, so
 * later calls only rebind data.
 */
package sjz.cn.bill.placeorder.bill_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.Label;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public class PackBoxAdapter extends BaseAdapter {

    List<BillInfo> mlist;
    Context mContext;

    public PackBoxAdapter(Context context, List<BillInfo> mList) {
        mContext = context;
        mlist = mList;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    /**
     * getItem returns the position itself, not the BillInfo, so callers that need the bill must
     * index the list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_post_ebill_packbox,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillInfo billInfo = mlist.get(position);
        // The image address is the configured HTTP base, then a slash, then the bill's relative
        // pickupImageURL.
        Glide.with(mContext).load(LocalConfig.getHTTPAddress() + "/" + billInfo.pickupImageURL).into(holder.ivGoodsPic);
        Label label = billInfo.getTokenLabel();
        // A bill without a token label gets an empty code, so a recycled row never keeps the
        // previous bill's code.
        holder.tvTokenCode.setText(label != null ? label.zipCode : "");
        // The type text is built from the type id list plus the free-text other value; the weight
        // is divided by 1000 and labelled KG after two spaces.
        String typeAndWeight = Utils.getGoodsTypeStrByList(mContext, billInfo.goodsTypeIds, billInfo.goodsTypeOther) + "  " +
                billInfo.goodsWeight / 1000 + "KG";
        holder.tvGoodsType.setText(typeAndWeight);
        holder.tvGoodsRemarks.setText(!TextUtils.isEmpty(billInfo.goodsRemarks) ? billInfo.goodsRemarks : "");
        return convertView;
    }

    class ViewHolder {
        ImageView ivGoodsPic;
        TextView tvTokenCode;       // 标签条码
        TextView tvGoodsType;       // 物品 重量
        TextView tvGoodsRemarks;    // 物品备注

        public ViewHolder(View view) {
            ivGoodsPic = (ImageView) view.findViewById(R.id.iv_goods_pic);
            tvTokenCode = (TextView) view.findViewById(R.id.tv_token_zipcode);
            tvGoodsType = (TextView) view.findViewById(R.id.tv_goods_type);
            tvGoodsRemarks = (TextView) view.findViewById(R.id.tv_goods_remarks);
        }
    }

}
