/*
 * Draws a copy of the top section's header pinned over the list after the children are drawn. The
 * header view comes from the StickyHeaderAdapter and is kept while the top section stays the same.
 * It is measured to the list's inner width and drawn at the top padding. When the next section's
 * header scrolls up into it, the pinned copy is pushed up by the overlap. With any other adapter
 * type this behaves as a plain ListView.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 当前组的标题悬停在顶部的ListView, 适配器为StickyHeaderAdapter
 */
public class StickyHeaderListView extends ListView {
    private StickyHeaderAdapter mStickyAdapter;
    private View mHeaderView;
    private int mHeaderSection = -1;

    public StickyHeaderListView(Context context) {
        super(context);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Clearing the cached header and section means a new adapter never draws a view built by
        // the previous one.
        mStickyAdapter = adapter instanceof StickyHeaderAdapter ? (StickyHeaderAdapter) adapter : null;
        mHeaderView = null;
        mHeaderSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the pinned header lands on top of them.
        super.dispatchDraw(canvas);
        if (mStickyAdapter == null || getChildCount() == 0)
            return;
        // Subtracts the headers added with addHeaderView so first is a position in the sticky
        // adapter's own space.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= mStickyAdapter.getCount())
            return;
        // 第一项就是标题并且没有滚动时不需要悬停
        if (mStickyAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= getPaddingTop())
            return;
        int section = mStickyAdapter.getSectionForPosition(first);
        if (section < 0 || !mStickyAdapter.hasSectionHeaderView(section))
            return;
        // Passing the old view as convertView lets the adapter reuse it when the section changes.
        if (mHeaderView == null || section != mHeaderSection) {
            mHeaderView = mStickyAdapter.getSectionHeaderView(section, mHeaderView, this);
            mHeaderSection = section;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets the header take its natural height, while the width is fixed
        // to the space between the side paddings.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(widthSpec, heightSpec);
        int headerHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), headerHeight);

        // 下一组的标题顶上来时, 当前标题跟着上移
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int pos = first + i;
            if (pos < mStickyAdapter.getCount() && mStickyAdapter.isSectionHeader(pos)) {
                int top = getChildAt(i).getTop();
                // Example: header 40 px tall, top padding 0, next header's top at 25 gives offset
                // -15, so the pinned header is drawn 15 px higher and its bottom meets the next
                // header.
                if (top < headerHeight + getPaddingTop()) {
                    offset = top - headerHeight - getPaddingTop();
                }
                // Only the first header below the top item matters; any later one is further down.
                break;
            }
        }
        canvas.save();
        // Translating the canvas moves only this draw and keeps the header's own layout at 0, 0.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mHeaderView.draw(canvas);
        canvas.restore();
    }
}
