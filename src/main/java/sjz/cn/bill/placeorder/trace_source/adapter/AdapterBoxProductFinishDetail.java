/*
 * ListView adapter that shows the boxes of a finished package, one row per BoxProductInfo. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag. It fills the photo, a
 * "code(spec)" label, the product name and a detail line made of weight, creation time and pack
 * address.
 */
package sjz.cn.bill.placeorder.trace_source.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.trace_source.model.BoxProductInfo;

/**
 * 打包完成后页面盒子列表
 */
public class AdapterBoxProductFinishDetail extends BaseAdapter {

    Context mContext;
    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    List<BoxProductInfo> mListData;

    public AdapterBoxProductFinishDetail(Context context, List<BoxProductInfo> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the BoxProductInfo, so callers must read
        // the product from their own list.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and gets its holder in the tag. A recycled row must carry this
        // ViewHolder in its tag for the cast below to work.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_trace_source_packagebox_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BoxProductInfo info = mListData.get(position);

        // An empty URL skips loading and clears the image the view already shows.
        if (!TextUtils.isEmpty(info.boxImageURL)) {
            Utils.showImageWithoutCache(holder.ivBoxPhoto, Utils.getAbsoluteURL(info.boxImageURL));
        } else {
            // A load still pending for the earlier item would otherwise set its photo later.
            Glide.with(mContext).clear(holder.ivBoxPhoto);
            holder.ivBoxPhoto.setImageDrawable(null);
        }
        // For example, lastZipCode "A1" and specsType "S" give "A1(S)". A null field prints as
        // "null" with %s.
        holder.tvBoxInfo.setText(String.format("%s(%s)", info.lastZipCode, info.specsType));
        holder.tvProductName.setText(info.productDetailName);
        // Joins formatted weight with "KG", creation time and pack address, separated by " | ".
        holder.tvDetail.setText(String.format("%sKG | %s | %s", Utils.formatWeight(info.weight, "0.00"),
                info.creationTime, info.packAddress));

        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip the findViewById calls.
     */
    class ViewHolder {


        /** 盒子信息 */
        TextView tvBoxInfo;
        /** 打包信息 */
        TextView tvDetail;
        /** 产品名称 */
        TextView tvProductName;

        /** 盒子图片 */
        ImageView ivBoxPhoto;


        public ViewHolder(View view) {

            tvBoxInfo = (TextView) view.findViewById(R.id.tv_box_info);
            tvDetail = (TextView) view.findViewById(R.id.tv_detail_info);
            tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            ivBoxPhoto = (ImageView) view.findViewById(R.id.iv_box_photo);


        }
    }
}
