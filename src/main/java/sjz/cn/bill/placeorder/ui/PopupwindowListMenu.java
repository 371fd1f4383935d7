/*
 * Presents a titled popup list of strings in which one row can be marked as selected and each tap
 * on a row reports its index. setTitle installs the list and creates the adapter, so it has to run
 * before setSelectIndex, which only refreshes that adapter. Row taps go to the OnClickMenuItem
 * callback without closing the popup. The cancel button and taps on the background do close it.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopupwindowListMenu extends BasePopupWindow {

    TextView mtvTitle;
    private View mbtnCancel;
    private View mrlContent;
    private View mrlTitle;
    List<String> mList;
    /**
     * -1 matches no position, so no row shows the selected icon until setSelectIndex is called.
     */
    int selectIndex = -1;
    private ListView mlvList;
    private AdapterListMenu mAdapter;

    public PopupwindowListMenu(Context context) {
        super(context);
    }

    public void setTitle(String title, List<String> list) {
        mtvTitle.setText(title);
        // A null list is replaced with an empty one so getCount returns 0 instead of failing.
        if (list == null) {
            mList = new ArrayList<>();//防止异常
        } else {
            mList = list;
        }
        // A fresh adapter is built on every call; it reads mList and selectIndex from the
        // enclosing popup each time rows are drawn.
        mAdapter = new AdapterListMenu();
        mlvList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        // Requires setTitle to have run first, since mAdapter is only created there; the redraw
        // picks up the new index in getView.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.layout_list_menu, null);
        mtvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
        mlvList = (ListView) mContentView.findViewById(R.id.lv_list);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        // The title and content areas get no-op listeners so taps inside the menu are consumed and
        // do not reach the background listener that dismisses.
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

    /**
     * Must be set before any row is tapped, since getView calls it without a null check.
     */
    OnClickMenuItem onClickMenuItem;

    public void setOnClickMenuItem(OnClickMenuItem listener) {
        onClickMenuItem = listener;
    }

    public interface OnClickMenuItem {
        void onClick(int index);
    }

    /**
     * Caches a row's views on the row itself through its tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView mtvItem;
        ImageView mivSelect;
    }

    public class AdapterListMenu extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row is available for reuse, so one is inflated and given
            // a holder; otherwise the holder is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_menu, parent, false);
                holder = new ViewHolder();
                holder.mtvItem = (TextView) convertView.findViewById(R.id.tv_item);
                holder.mivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mtvItem.setText(mList.get(position));
            // Only the row whose position equals selectIndex gets the selected icon; every other
            // row, recycled ones included, is reset to the unselected icon.
            holder.mivSelect.setImageResource(selectIndex == position ? R.drawable.icon8_selected_orange : R.drawable.icon_unselect_small);
            // A new listener is set on each bind so a recycled row reports its current position,
            // not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMenuItem.onClick(position);
                }
            });
            return convertView;
        }
    }
}
