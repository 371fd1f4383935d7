/*
 * Shows shop types as rows, each with an image loaded through Glide and the type's name. getView
 * reuses a recycled row when the list offers one, and keeps its views in a holder stored in the
 * row's tag, so each row's layout is inflated and looked up only once. The adapter keeps the list
 * it was given by reference and reads it on every call.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.shop.model.ShopTypeResult;

/**
 * 店铺类型列表
 */
public class AdapterGlShopType extends BaseAdapter{

    Context mContext;
    List<ShopTypeResult.ShopType> mList;

    public AdapterGlShopType(Context mContext, List<ShopTypeResult.ShopType> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Returns the same list object the adapter renders, so changes made through it show up in the
     * rows once the adapter is refreshed.
     */
    public List<ShopTypeResult.ShopType> getGridItemData() {
        return mList;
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
        // The id is just the position, so ids are not stable if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopTypeHolder shopTypeHolder = null;
        // A row is inflated only when there is nothing to recycle; the holder saved in the tag
        // spares later calls from repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_gl_shoptype_item, null);
            shopTypeHolder = new ShopTypeHolder(convertView);
            convertView.setTag(shopTypeHolder);
        } else {
            shopTypeHolder = (ShopTypeHolder)convertView.getTag();
        }

        ShopTypeResult.ShopType shopType = mList.get(position);
        // The placeholder drawable stays in the image view until the image URL has loaded.
        Glide.with(mContext).load(shopType.getImageURL()).placeholder(R.drawable.shop_goodstype_placeorder).into(shopTypeHolder.ivShopLogo);
        shopTypeHolder.tvShopName.setText(shopType.name);

        return convertView;
    }

    class ShopTypeHolder {
        ImageView ivShopLogo;
        TextView tvShopName;

        public ShopTypeHolder(View shopTypeItem) {
            ivShopLogo = shopTypeItem.findViewById(R.id.iv_shop_logo);
            tvShopName = shopTypeItem.findViewById(R.id.tv_shop_goodstype);
        }
    }
}
