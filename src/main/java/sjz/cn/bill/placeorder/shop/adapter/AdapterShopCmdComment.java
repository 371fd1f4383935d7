/*
 * Lets the user rate and describe each commodity in an order, with one row per ShopCommodityComent
 * holding a logo, a name, five star images and a text box. Star taps and typing write straight
 * into the comment objects in the list, so the caller reads the results from that same list.
 * Because rows are recycled, each bind repaints the stars from the model, swaps the text watcher
 * for one bound to the current comment and rebinds the star handlers.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.shop.model.ShopCommodityComent;

public class AdapterShopCmdComment extends BaseAdapter {

    Context mContext;
    List<ShopCommodityComent> mList;

    public AdapterShopCmdComment(Context context, List<ShopCommodityComent> list) {
        this.mContext = context;
        this.mList = list;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_coment_lv_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ShopCommodityComent commodityComent = mList.get(i);

        Glide.with(mContext).load(commodityComent.getImageURL()).placeholder(R.drawable.app_logo).into(viewHolder.ivLogo);
        viewHolder.tvName.setText(commodityComent.getName());

        // The stars are repainted from the model first, so a recycled row never keeps the previous
        // item's rating.
        changeStarColor(viewHolder.imageViews, commodityComent);
        // Detach the watcher of the previously bound comment so it is not overwritten
        if (viewHolder.commentWatcher != null) {
            viewHolder.etComment.removeTextChangedListener(viewHolder.commentWatcher);
        }
        viewHolder.etComment.setText(commodityComent.getDescription());

        // Listeners are attached after setText, so the new watcher records only user edits made
        // from now on.
        setListener(viewHolder, commodityComent);

        return view;
    }

    private void setListener(final ViewHolder viewHolder, final ShopCommodityComent commodityComent) {
        // The star handlers are replaced on every bind so that they update the comment currently
        // shown in this row.
        for (int i = 0; i < viewHolder.imageViews.length; i++) {
            final int finalI = i;
            viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // starCount is a zero-based index of the tapped star. Tapping the third star
                    // stores 2, which lights up three stars, so the rating is kept as 0 to 4.
                    commodityComent.starCount = finalI;
                    changeStarColor(viewHolder.imageViews, commodityComent);
                }
            });

        }

        viewHolder.commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the whole current text into the model after every edit.
                if (editable != null) {
                    commodityComent.description = editable.toString();
                }
            }
        };
        viewHolder.etComment.addTextChangedListener(viewHolder.commentWatcher);
    }

    /**
     * Star i is red when i <= starCount. With starCount 2, stars 0 to 2 are red and 3 and 4 are
     * gray; a negative count leaves all five gray.
     */
    private void changeStarColor(ImageView[] imageViews, ShopCommodityComent commodityComent) {
        for (int i = 0; i < imageViews.length; i++) {
            if (i <= commodityComent.starCount) {
                imageViews[i].setImageResource(R.drawable.star_red);
            } else {
                imageViews[i].setImageResource(R.drawable.star_gray);
            }
        }
    }

    static class ViewHolder {

        ImageView ivLogo;
        TextView tvName;

        ImageView[] imageViews;

        EditText etComment;
        /**
         * Remembered so that the next bind can detach it before reusing the EditText for another
         * comment.
         */
        TextWatcher commentWatcher;

        View itemView;

        public ViewHolder(View convertView) {
            this.itemView = convertView;
            ivLogo = itemView.findViewById(R.id.iv_shop_comment_cmdlogo);
            tvName = itemView.findViewById(R.id.tv_shop_comment_cmdname);

            // The row layout has exactly five stars, star0 to star4, so the array length, and with
            // it the highest rating, is fixed at five.
            imageViews = new ImageView[5];
            imageViews[0] = itemView.findViewById(R.id.star0);
            imageViews[1] = itemView.findViewById(R.id.star1);
            imageViews[2] = itemView.findViewById(R.id.star2);
            imageViews[3] = itemView.findViewById(R.id.star3);
            imageViews[4] = itemView.findViewById(R.id.star4);

            etComment = itemView.findViewById(R.id.et_shop_comment_cmd);
        }
    }
}
