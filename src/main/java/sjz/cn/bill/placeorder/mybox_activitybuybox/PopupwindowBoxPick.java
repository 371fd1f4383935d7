/*
 * Shows a pop-up list of box specs, marks one as chosen, and reports the row the user taps. The
 * base class's view, listener and data hooks fill in the views, wire the clicks, then attach a
 * BoxListAdapter that reads the shared mListBox. The adapter's mSelectedBoxItem index decides
 * which row shows the selected dot. setSelectedItem works through mAdapter, so initData must have
 * run first, and the selection listener must be set before any row is tapped. Tapping a row, the
 * cancel button or the root area outside the title and content panels dismisses the window.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;

public class PopupwindowBoxPick extends BasePopupWindow {

    /**
     * Receives the chosen spec. It is called without a null check, so it must be set before the
     * list can be tapped.
     */
    private OnBoxSelectedListener onBoxSelecedListener;
    /**
     * Backing list shared by the item-click handler and the adapter; a null list shows zero rows.
     */
    private List<SjzBoxSpecs> mListBox;

    private View mrlContent, mrlTitle;
    private View mbtnCancel;

    private ListView mLvBoxList;

    private BoxListAdapter mAdapter;

    public PopupwindowBoxPick(Context context, List<SjzBoxSpecs> boxSpecs) {
        super(context);
        mListBox = boxSpecs;
    }

    @Override
    protected void initListener() {
        mLvBoxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes mListBox directly because the adapter's getItem and getView use
                // the same indices.
                onBoxSelecedListener.OnBoxSelected(mListBox.get(position));
                mPopupwindow.dismiss();
            }
        });
        // Taps on the root view that fall outside the title and content panels close the window.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
        // These empty listeners make the title and content panels consume their own taps, so a tap
        // inside the panel does not fall through to the root's dismiss handler.
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter must exist before setSelectedItem is called, because that method goes
        // through mAdapter.
        mAdapter = new BoxListAdapter();
        mLvBoxList.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        // Fills the views that initListener and initData then use; those methods would hit null
        // views if this had not run first.
        mContentView = mInflater.inflate(R.layout.layout_box_pick, null);
        mLvBoxList = (ListView) mContentView.findViewById(R.id.lv_box_list);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
    }

    /**
     * Marks the row whose spec equals the given one and returns this so calls can be chained. A
     * null argument leaves the selection unchanged.
     */
    PopupwindowBoxPick setSelectedItem(SjzBoxSpecs selectedBoxSpecs) {
        if (selectedBoxSpecs != null) {
            mAdapter.initSelectedBoxSpecs(selectedBoxSpecs);
        }
        return this;
    }

    void setOnBoxSelecedListener(OnBoxSelectedListener listener) {
        this.onBoxSelecedListener = listener;
    }

    interface OnBoxSelectedListener {
        void OnBoxSelected(SjzBoxSpecs specs);
    }

    private class BoxListAdapter extends BaseAdapter {

        /**
         * Position of the row drawn with the selected dot; -1 means no row is selected.
         */
        private int mSelectedBoxItem = -1;

        @Override
        public int getCount() {
            if (mListBox != null) {
                return mListBox.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mListBox.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are inflated and looked up only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_item_activity_box, null);
                holder = new ViewHolder();
                holder.itemView = convertView.findViewById(R.id.item_view);
                holder.ivBoxLogo = (ImageView) convertView.findViewById(R.id.iv_box_logo);
                holder.tvBoxType = (TextView) convertView.findViewById(R.id.tv_box_type);
                holder.tvBoxSize = (TextView) convertView.findViewById(R.id.tv_box_size);
                holder.tvBoxUsePrice = (TextView) convertView.findViewById(R.id.tv_box_use_price);
                holder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot_basin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SjzBoxSpecs specs = mListBox.get(position);
            holder.tvBoxType.setText(Utils.getBoxType(specs.specsType));
            holder.tvBoxSize.setText(specs.specsSize);
            holder.tvBoxUsePrice.setText("价格：" + Utils.formatMoney(specs.sellingPrice) + "元/个");
            Utils.showImageWithoutCache(holder.ivBoxLogo, Utils.getAbsoluteURL(specs.photoURL));

            // Both branches set the dot image because a recycled row may still show the previous
            // row's state.
            if (mSelectedBoxItem == position) {
                holder.ivDot.setImageResource(R.drawable.box_type_select);
            } else {
                holder.ivDot.setImageResource(R.drawable.box_type_not_select);
            }

            return convertView;
        }

        /**
         * notifyDataSetChanged redraws the visible rows so the dot moves to the new position.
         */
        void initSelectedItem(int position) {
            mSelectedBoxItem = position;
            notifyDataSetChanged();
        }

        /**
         * Linear search that uses the spec's equals. Only the first match is selected, and if
         * nothing matches, the previous selection stays.
         */
        void initSelectedBoxSpecs(SjzBoxSpecs selectedBoxSpecs) {
            for (int i = 0; i < mListBox.size(); i++) {
                if (mListBox.get(i).equals(selectedBoxSpecs)) {
                    initSelectedItem(i);
                    break;
                }

            }
        }

        class ViewHolder {
            View itemView;
            ImageView ivBoxLogo, ivDot;
            TextView tvBoxType, tvBoxSize, tvBoxUsePrice;
        }
    }
}
