package sjz.cn.bill.placeorder.shop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 店铺类型分页：one page view per group of shop types. The list is held by reference.
 */
public class AdapterVpShowType extends PagerAdapter {

    Activity mActivity;
    List<View> mListViews;

    public AdapterVpShowType(Activity activity, List<View> listViews) {
        this.mActivity = activity;
        this.mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews == null ? 0 : mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the shop types arrive, so every page is redrawn.
        return POSITION_NONE;
    }
}
