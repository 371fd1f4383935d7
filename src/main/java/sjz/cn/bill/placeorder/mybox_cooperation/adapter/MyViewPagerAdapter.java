/*
 * Serves a fixed list of fragments to a ViewPager by position; a null list is treated as zero
 * pages.
 */
package sjz.cn.bill.placeorder.mybox_cooperation.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mListFragments;

    public MyViewPagerAdapter(FragmentManager fm,List pages) {
        super(fm);
        mListFragments=pages;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        if (mListFragments!=null)
            fragment=mListFragments.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return mListFragments!=null?mListFragments.size():0;
    }


}
