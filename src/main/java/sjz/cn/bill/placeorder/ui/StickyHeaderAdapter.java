/*
 * Flattens sections into one ListView position space: each section contributes an optional header
 * item followed by its rows, in section order. locate walks the sections to map a flat position
 * back to a {section, row} pair, with row -1 for a header. getView, getItem, the view types and
 * isEnabled all go through it. Subclasses supply the counts, items and views per section, and each
 * lookup is linear in the number of sections.
 */
package sjz.cn.bill.placeorder.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器: 把各组的标题和行依次排成一个列表. 与StickyHeaderListView配合, 当前组的标题悬停在顶部
 */
public abstract class StickyHeaderAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public abstract int sectionCounts();

    public abstract int rowCounts(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract boolean hasSectionHeaderView(int section);

    @Override
    public int getCount() {
        // Example: two sections, both with headers, holding 2 and 3 rows give 1 + 2 + 1 + 3 = 7
        // positions.
        int count = 0;
        for (int i = 0; i < sectionCounts(); i++) {
            if (hasSectionHeaderView(i))
                count++;
            count += rowCounts(i);
        }
        return count;
    }

    /**
     * 列表位置所在的组
     */
    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    /**
     * 列表位置是否是组标题
     */
    public boolean isSectionHeader(int position) {
        return locate(position)[1] == -1;
    }

    /**
     * @return {组, 行}, 行为-1表示组标题
     */
    private int[] locate(int position) {
        // Trace for position 4 in the 7-position example: header 0 leaves 3, the 2 rows leave 1,
        // header 1 leaves 0, and 0 is below 3 rows, giving {1, 0}.
        int pos = position;
        for (int i = 0; i < sectionCounts(); i++) {
            if (hasSectionHeaderView(i)) {
                if (pos == 0)
                    return new int[]{i, -1};
                pos--;
            }
            int rows = rowCounts(i);
            if (pos < rows)
                return new int[]{i, pos};
            pos -= rows;
        }
        // Positions past the last row fall through to {-1, -1}.
        return new int[]{-1, -1};
    }

    @Override
    public Object getItem(int position) {
        int[] loc = locate(position);
        // Headers and positions outside every section have no item, so null is returned instead of
        // calling getRowItem.
        if (loc[0] < 0 || loc[1] < 0)
            return null;
        return getRowItem(loc[0], loc[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView recycle header views only into headers and row views only
        // into rows, matching TYPE_HEADER and TYPE_ROW.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked or selected; only rows can.
        return !isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] loc = locate(position);
        if (loc[1] == -1) {
            return getSectionHeaderView(loc[0], convertView, parent);
        }
        return getRowView(loc[0], loc[1], convertView, parent);
    }
}
