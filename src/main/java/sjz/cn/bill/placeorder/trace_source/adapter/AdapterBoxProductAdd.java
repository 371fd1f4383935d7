/*
 * RecyclerView adapter for a list of box products, each showing a photo, spec type, box code,
 * product name and weight. A delete control on each row reports its bound position to an optional
 * OnDeleteListener; the control is hidden when the adapter is built as non-operable. Every bind
 * measures the row and keeps the largest height seen. getItemViewSumHeight multiplies that maximum
 * by the item count, so the caller can size a container for the whole list. Before any row is
 * bound, the maximum starts at a default of 134dp for operable lists and 91dp for non-operable
 * ones.
 */
package sjz.cn.bill.placeorder.trace_source.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.trace_source.model.BoxProductInfo;

/**
 * 盒子产品列表
 */
public class AdapterBoxProductAdd extends RecyclerView.Adapter<AdapterBoxProductAdd.ViewHolder> {

    Context mContext;
    /**
     * Held by reference, so getItemCount and getItemViewSumHeight reflect changes the caller makes
     * to this list.
     */
    List<BoxProductInfo> mListData;
    public static final int TYPE_ADD=0;
    public static final int TYPE_SHOW=1;
    @TYPE
    int mType=TYPE_ADD;
    /**
     * 是否可操作
     */
    boolean isAbleToOperation;
    /**
     * Running maximum row height in pixels. Only bindings raise it; nothing lowers it.
     */
    int mItemViewMaxHeight = 0;

    /**
     * May stay null; a delete click then does nothing.
     */
    private OnDeleteListener mDeleteListener;

    /**
     *
     * @param context
     * @param data
     * @param type
     * @param isAbleToOperation 是否可操作，可操作时显示删除按钮
     */
    public AdapterBoxProductAdd(Context context, List<BoxProductInfo> data, @TYPE int type, boolean isAbleToOperation) {
        this.mContext = context;
        this.mListData = data;
        this.mType = type;
        this.isAbleToOperation=isAbleToOperation;
        // Seeds the height maximum, so getItemViewSumHeight returns a usable value before any row
        // is measured.
        initItemViewDefaultHeight(isAbleToOperation);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the item root are not resolved
        // against the RecyclerView.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trace_source_packagebox_recyclerview,
                 null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        BoxProductInfo info = mListData.get(position);

        // TextUtils.isEmpty treats null and an empty URL alike, and both go to the clearing
        // branch.
        if (!TextUtils.isEmpty(info.boxImageURL)) {
            Utils.showImageWithoutCache(holder.ivBoxPhoto, Utils.getAbsoluteURL(info.boxImageURL));
        } else {
            // A load still pending for the earlier item would otherwise set its photo later.
            Glide.with(mContext).clear(holder.ivBoxPhoto);
            holder.ivBoxPhoto.setImageDrawable(null);
        }
        holder.tvBoxType.setText("(" + info.specsType + ")");
        holder.tvBoxCode.setText(info.lastZipCode);
        holder.tvProductType.setText(info.productDetailName);
        holder.tvProductWeight.setText(Utils.formatWeight(info.weight, "0.00") + "KG");
        // The click reports the position passed to this bind; the next bind of the holder replaces
        // the listener.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete(position);
                }
            }
        });

        // Folds this row's measured height into the running maximum after its views are filled, so
        // the text lengths count.
        mItemViewMaxHeight= Math.max(getItemHeight(holder),mItemViewMaxHeight);

    }

    /**
     * Measures with unspecified specs (0, 0). Returns the content and delete measured heights plus
     * three times dip2px(12).
     */
    public int getItemHeight(ViewHolder holder) {
        // A spec of 0 means UNSPECIFIED with size 0, so each view reports the height it wants
        // without a parent limit.
        holder.llContent.measure(0, 0);
        int llH = holder.llContent.getMeasuredHeight();

        // tvDelete is measured even when it is GONE, so its height still adds to the sum for
        // non-operable lists.
        holder.tvDelete.measure(0, 0);
        int tvdH = holder.tvDelete.getMeasuredHeight();

        int marH = 3 * Utils.dip2px(12);

        Log.i("ActivityTraceSourcePack", "getItemHeight:  llH = " + llH);
        Log.i("ActivityTraceSourcePack", "getItemHeight:  tvdH = " + tvdH);
        Log.i("ActivityTraceSourcePack", "getItemHeight:  marH = " + marH);

        // For example, llH 200 and tvdH 60, with dip2px(12) returning 36, give 200 + 60 + 108 =
        // 368 pixels.
        int sumH = llH + tvdH + marH;
        Log.i("ActivityTraceSourcePack", "getItemHeight:  sum = " + sumH);
        return sumH;
    }

    private void initItemViewDefaultHeight(boolean isAbleToOperation) {
        // Converts the 134dp or 91dp default to pixels through Utils.dip2px.
        mItemViewMaxHeight = Utils.dip2px(isAbleToOperation?134:91);
    }

    /**
     * 获取所有item的总高度（按最大item高度计算）
     * @return
     */
    public int getItemViewSumHeight() {
        // Every row is counted at the largest height, so 3 rows at 368 pixels give 1104. An empty
        // list gives 0.
        return mItemViewMaxHeight*mListData.size();
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }


    /**
     * Item删除回调接口
     */
    public interface OnDeleteListener{
        void onDelete(int position);
    }


    @IntDef({TYPE_ADD,TYPE_SHOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE{};


    /**
     * Inner, non-static class, so it can read the adapter's isAbleToOperation when a holder is
     * created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /** 内容区域容器 */
        View llContent;
        /** 删除区域容器 */
        View tvDelete;
        /** 盒子图片 */
        ImageView ivBoxPhoto;
        /** 盒子类型 */
        TextView tvBoxType;
        /** 盒子编号 */
        TextView tvBoxCode;
        /** 产品类型 */
        TextView tvProductType;
        /** 产品重量  */
        TextView tvProductWeight;

        public ViewHolder(View convertView) {
            super(convertView);

            llContent = convertView.findViewById(R.id.ll_box_info);
            tvDelete = convertView.findViewById(R.id.tv_delete);

            ivBoxPhoto = (ImageView) convertView.findViewById(R.id.iv_box_photo);
            tvBoxType = (TextView) convertView.findViewById(R.id.tv_box_type);
            tvBoxCode = (TextView) convertView.findViewById(R.id.tv_box_code);
            tvProductType = (TextView) convertView.findViewById(R.id.tv_product_type);
            tvProductWeight = (TextView) convertView.findViewById(R.id.tv_product_weight);

            // Hidden only once, when the holder is created; this is enough because the flag is
            // fixed in the constructor.
            if (!isAbleToOperation) {//若不可操作，则不显示删除提示
                tvDelete.setVisibility(View.GONE);
            }


        }
    }
}
