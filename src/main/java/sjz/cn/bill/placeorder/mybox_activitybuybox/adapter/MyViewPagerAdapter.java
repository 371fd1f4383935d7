/*
 * Serves a ready-made list of fragments as ViewPager pages, one page per list entry. A null list
 * yields zero pages, and getItem then returns null.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mListFragments;

    public MyViewPagerAdapter(FragmentManager fm, List<? extends Fragment> listFragments) {
        super(fm);
        this.mListFragments = listFragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (mListFragments != null) {
            return mListFragments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return mListFragments != null ? mListFragments.size() : 0;
    }
}
