/*
 * Stacks a ViewPager with a row of indicator dots along the bottom. loadData installs an adapter:
 * with two or more images it reports 1000 pages and maps each page to an image by modulo, starting
 * near the middle so the user can swipe both ways. With zero or one image the page count is the
 * list size and no dots are shown. Auto-cycling posts a runnable on a main-thread Handler, and
 * every page change reschedules it; it runs only while enabled and attached to a window.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播: ViewPager循环显示图片, 底部为页码指示器, 可自动轮播
 */
public class ImageCycleView extends FrameLayout {
    // 循环显示时的页数(当前页为 position % 图片数)
    private static final int CYCLE_PAGE_COUNT = 1000;

    /**
     * 指示器样式: 颜色 或 drawable
     */
    public enum IndicationStyle {
        /**
         * With COLOR, the focus and unfocus values are ARGB colours drawn as ovals; with DRAWABLE
         * they are drawable resource ids set as backgrounds.
         */
        COLOR, DRAWABLE
    }

    /**
     * image is handed to LoadImageCallBack; the whole object is passed back unchanged to
     * OnPageClickListener.
     */
    public static class ImageInfo {
        public Object image;//图片: 资源id或地址
        public Object value;
        public Object tag;

        public ImageInfo(Object image, Object value, Object tag) {
            this.image = image;
            this.value = value;
            this.tag = tag;
        }
    }

    public interface LoadImageCallBack {
        /**
         * Called each time a page is instantiated, so it can run several times for the same image.
         * A null return makes the page an empty ImageView.
         */
        ImageView loadAndDisplay(ImageInfo imageInfo);
    }

    public interface OnPageClickListener {
        void onClick(View imageView, ImageInfo imageInfo);
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicationGroup;
    /**
     * loadData stores the caller's list itself, and null is replaced by an empty list.
     */
    private List<ImageInfo> mImageList = new ArrayList<>();
    private List<View> mIndicators = new ArrayList<>();
    private LoadImageCallBack mLoadImageCallBack;
    private OnPageClickListener mOnPageClickListener;

    private IndicationStyle mIndicationStyle = IndicationStyle.COLOR;
    /**
     * Default dots: half-transparent white when not selected, opaque white when selected.
     */
    private int mUnFocusIndication = 0x80FFFFFF;
    private int mFocusIndication = 0xFFFFFFFF;
    /**
     * The width of an unselected dot is the selected width times this value, and at least 1 pixel.
     */
    private float mIndicationScale = 1.0f;
    /**
     * When null, each dot is 6dp square.
     */
    private LinearLayout.LayoutParams mIndicationParams;

    private boolean mAutoCycle = false;
    /**
     * Milliseconds between automatic page turns.
     */
    private long mCycleDelayed = 5000;
    /**
     * A page requested before there was data; -1 means none.
     */
    private int mPendingItem = -1;
    private boolean mAttached = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Turns one page with animation. It does not re-post itself; the next run is scheduled by
     * onPageSelected calling startCycle.
     */
    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAutoCycle && mAttached && getPageCount() > 1) {
                int current = mViewPager.getCurrentItem();
                // On the last of the 1000 pages, it first jumps without animation to the page near
                // the middle that shows the same image. With 3 images and page 999: 500 − 500%3 +
                // 999%3 = 498, and 498%3 = 0 matches 999%3 = 0; it then animates to 499.
                if (current + 1 >= getPageCount()) {
                    int size = mImageList.size();
                    current = CYCLE_PAGE_COUNT / 2 - (CYCLE_PAGE_COUNT / 2) % size + current % size;
                    mViewPager.setCurrentItem(current, false);
                }
                mViewPager.setCurrentItem(current + 1, true);
            }
        }
    };

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        // The dot row is added after the pager, so it is drawn on top of it.
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicationGroup = new LinearLayout(context);
        mIndicationGroup.setOrientation(LinearLayout.HORIZONTAL);
        mIndicationGroup.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        params.bottomMargin = dp2px(8);
        addView(mIndicationGroup, params);
        // Each selection, whether swiped or automatic, restyles the dots and restarts the
        // countdown, so a manual swipe delays the next automatic turn by a full period.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndication(position);
                startCycle();
            }
        });
    }

    /**
     * @param style     指示器样式
     * @param unFocus   未选中: 颜色值(COLOR) 或 drawable资源id(DRAWABLE)
     * @param focus     选中: 颜色值(COLOR) 或 drawable资源id(DRAWABLE)
     * @param scale     未选中指示器相对选中指示器的宽度比例
     */
    public void setIndicationStyle(IndicationStyle style, int unFocus, int focus, float scale) {
        mIndicationStyle = style;
        mUnFocusIndication = unFocus;
        mFocusIndication = focus;
        mIndicationScale = scale;
        // The dots are rebuilt right away, so a style set after loadData applies at once.
        initIndication();
    }

    /**
     * @param gravity   指示器的位置
     * @param params    选中指示器的大小和间距
     * @param transform 翻页效果
     */
    public void setIndicationStyle(IndicationStyle style, int unFocus, int focus, float scale, int gravity,
                                   LinearLayout.LayoutParams params, ViewPager.PageTransformer transform) {
        mIndicationGroup.setGravity(gravity);
        mIndicationParams = params;
        if (transform != null) {
            // The false argument draws the pages in normal order.
            mViewPager.setPageTransformer(false, transform);
        }
        setIndicationStyle(style, unFocus, focus, scale);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    public void setAutoCycle(boolean autoCycle) {
        // Turning it off cancels any pending turn immediately.
        mAutoCycle = autoCycle;
        if (autoCycle) {
            startCycle();
        } else {
            mHandler.removeCallbacks(mCycleRunnable);
        }
    }

    public void setCycleDelayed(int delayed) {
        mCycleDelayed = delayed;
        // Restarts the countdown so the new delay counts from now.
        startCycle();
    }

    /**
     * 设置当前页; 在loadData之前调用时, 加载数据后生效
     */
    public void setCurrentItem(int item) {
        // With no adapter or no pages, the item is kept and applied by the next loadData.
        if (mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() == 0) {
            mPendingItem = item;
        } else {
            mViewPager.setCurrentItem(item, false);
        }
    }

    /**
     * Every call installs a new adapter, so earlier pages are rebuilt through the callback.
     */
    public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
        mImageList = list == null ? new ArrayList<ImageInfo>() : list;
        mLoadImageCallBack = callBack;
        mViewPager.setAdapter(new ImageCycleAdapter());
        initIndication();
        int size = mImageList.size();
        int item;
        if (size <= 1) {
            item = 0;
        } else if (mPendingItem >= 0 && mPendingItem < CYCLE_PAGE_COUNT) {
            item = mPendingItem;
        } else {
            // A start near the middle that is aligned to image 0: with 3 images, 500 − 2 = 498,
            // and 498 % 3 = 0.
            item = CYCLE_PAGE_COUNT / 2 - (CYCLE_PAGE_COUNT / 2) % size;
        }
        mPendingItem = -1;
        mViewPager.setCurrentItem(item, false);
        // Styles the dots for the starting page directly rather than waiting for a page change
        // callback.
        showIndication(item);
        startCycle();
    }

    /**
     * 0 images give 0 pages and 1 image gives 1 page, with no looping; 2 or more give 1000.
     */
    private int getPageCount() {
        return mImageList.size() <= 1 ? mImageList.size() : CYCLE_PAGE_COUNT;
    }

    private void startCycle() {
        // Cancelling first keeps at most one turn pending.
        mHandler.removeCallbacks(mCycleRunnable);
        if (mAutoCycle && mAttached && getPageCount() > 1) {
            mHandler.postDelayed(mCycleRunnable, mCycleDelayed);
        }
    }

    /**
     * Builds one plain View per image; for 0 or 1 image the row stays empty.
     */
    private void initIndication() {
        mIndicationGroup.removeAllViews();
        mIndicators.clear();
        int size = mImageList.size();
        if (size <= 1) {
            return;
        }
        for (int i = 0; i < size; i++) {
            View v = new View(getContext());
            mIndicationGroup.addView(v);
            mIndicators.add(v);
        }
        showIndication(mViewPager.getCurrentItem());
    }

    private void showIndication(int position) {
        int size = mImageList.size();
        // Also returns when the dots have not yet been rebuilt for the current list, since then
        // their count does not match the list size.
        if (size <= 1 || mIndicators.size() != size) {
            return;
        }
        // Maps the pager position to the image index, so the dots repeat every size pages.
        int current = position % size;
        for (int i = 0; i < mIndicators.size(); i++) {
            View v = mIndicators.get(i);
            boolean focus = i == current;
            LinearLayout.LayoutParams params;
            if (mIndicationParams != null) {
                // Each dot gets its own copy, so the template's width is not changed by the
                // scaling below.
                params = new LinearLayout.LayoutParams(mIndicationParams);
            } else {
                params = new LinearLayout.LayoutParams(dp2px(6), dp2px(6));
            }
            if (!focus) {
                // A 6dp selected dot with scale 0.5 leaves unselected dots 3dp wide; the height is
                // unchanged.
                params.width = Math.max(1, (int) (params.width * mIndicationScale));
            }
            // Margins of 3dp on each side are added only when the caller gave neither.
            if (params.leftMargin == 0 && params.rightMargin == 0) {
                params.leftMargin = dp2px(3);
                params.rightMargin = dp2px(3);
            }
            v.setLayoutParams(params);
            int value = focus ? mFocusIndication : mUnFocusIndication;
            if (mIndicationStyle == IndicationStyle.DRAWABLE) {
                v.setBackgroundResource(value);
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(value);
                v.setBackground(drawable);
            }
        }
    }

    private int dp2px(float dp) {
        // The result is truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-cycling waits until the view is on screen.
        mAttached = true;
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        // Cancelling on detach keeps the runnable from paging a view that has left the window.
        mHandler.removeCallbacks(mCycleRunnable);
        super.onDetachedFromWindow();
    }

    private class ImageCycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only called when the count is above 0, so the list is not empty here.
            final ImageInfo info = mImageList.get(position % mImageList.size());
            ImageView imageView = mLoadImageCallBack != null ? mLoadImageCallBack.loadAndDisplay(info) : null;
            if (imageView == null) {
                imageView = new ImageView(getContext());
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page's listener reports that page's own ImageInfo.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onClick(v, info);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are created fresh in instantiateItem and removed here; none are reused.
            container.removeView((View) object);
        }
    }
}
