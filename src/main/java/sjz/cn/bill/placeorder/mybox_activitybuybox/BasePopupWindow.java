/*
 * Base for popup windows that dim the host activity while they are shown. A constructor runs init,
 * which has the subclass build mContentView through initView, initData and initListener. Only then
 * does init wrap that view in a PopupWindow sized mWidth by mHeight. The initNow=false constructor
 * leaves init to be called later, and until then mPopupwindow is null. Each show method positions
 * the popup and lowers the activity window's alpha, and the dismiss listener sets it back to 1
 * before notifying onDismissListenerPop.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;

public abstract class BasePopupWindow {
    protected Context mContext;
    protected PopupWindow mPopupwindow;
    protected LayoutInflater mInflater;
    protected View mContentView;
    /**
     * Both default to MATCH_PARENT; only the four-argument constructor changes them, and it does
     * so before init reads them.
     */
    protected int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    OnDismissListenerPop onDismissListenerPop;
    boolean mIsSetAnimation = true;

    public BasePopupWindow(Context context) {
        this.mContext=context;
        // init runs inside the base constructor, before a subclass's field initializers and
        // constructor body, so the subclass's initView, initData and initListener cannot rely on
        // those.
        init();
    }

    /**
     * @param context
     * @param width   popwindow width
     * @param height  popwindow height
     */
    public BasePopupWindow(Context context, int width, int height, boolean isSetAnimation) {
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
        this.mIsSetAnimation = isSetAnimation;
        init();
    }

    public BasePopupWindow(Context context, boolean initNow) {
        this.mContext = context;
        if (initNow) init();
    }

    protected void init() {
        mInflater = LayoutInflater.from(mContext);
        initView();
        initData();
        initListener();
        // initView must have set mContentView by this point, since the window is built around it.
        mPopupwindow = new PopupWindow(mContentView, mWidth, mHeight);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes no touch, so events go on to the popup's normal
                // handling.
                return false;
            }
        });

        if (mIsSetAnimation) {
            mPopupwindow.setAnimationStyle(R.style.bottom_animstyle);
        }
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Restores full opacity whatever alpha the show call used, then forwards to the
                // optional listener.
                setWindowBackgroundAlpha(1f);
                if (null != onDismissListenerPop) {
                    onDismissListenerPop.onDismiss();
                }
            }
        });
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public void setOnDismissListenerPop(OnDismissListenerPop onDismissListenerPop) {
        this.onDismissListenerPop = onDismissListenerPop;
    }

    public void setSoftKeyBoard() {
        mPopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * show at certain location
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupwindow.showAtLocation(parent, gravity, x, y);
        setWindowBackgroundAlpha(0.62f);
    }
    /**
     * show at certain location
     */
    public void showAtLocation(View parent, int gravity, int x, int y, float alpha) {
        mPopupwindow.showAtLocation(parent, gravity, x, y);
        setWindowBackgroundAlpha(alpha);
    }

    /**
     * show as PopupWindow in the right of parent
     */
    public void showAsDropDown(View v) {
        View contentView = mPopupwindow.getContentView();
        contentView.measure(makeDropDownMeasureSpec(mPopupwindow.getWidth()),
                makeDropDownMeasureSpec(mPopupwindow.getHeight()));
        // Measuring the content against the popup's own size gives its width. Anchor width minus
        // content width lines up the right edges: a 300 px anchor and 200 px content give offsetX
        // 100.
        int offsetX = v.getMeasuredWidth() - contentView.getMeasuredWidth();
        int offsetY = 0;
        mPopupwindow.showAsDropDown(v, offsetX, offsetY);
        setWindowBackgroundAlpha(0.62f);
    }
    /**
     * show as PopupWindow in the right of parent
     */
    public void showAsDropDownWindow(View viewBelowDrop) {
        View contentView = mPopupwindow.getContentView();
        contentView.measure(makeDropDownMeasureSpec(mPopupwindow.getWidth()),
                makeDropDownMeasureSpec(mPopupwindow.getHeight()));

        int offsetX = viewBelowDrop.getMeasuredWidth() - contentView.getMeasuredWidth();
        int offsetY = 0;
        int[] location = new int[2];
        viewBelowDrop.getLocationOnScreen(location);
        WindowManager wm = (WindowManager) MApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        // This is the space left below the anchor: the real display height minus the anchor's top
        // and its height.
        int height = dm.heightPixels - location[1] - viewBelowDrop.getMeasuredHeight();
        boolean shouldAlignTop = false;
        // With less than 360 dp below the anchor, the popup takes 360 dp and is placed by absolute
        // y so its bottom meets the screen bottom. For example, a 2000 px screen with a 1080 px
        // popup puts the popup's top at 920.
        if (height < Utils.dip2px(360)){
            shouldAlignTop = true;
            height = Utils.dip2px(360);
        }
        mPopupwindow.setHeight(height);
        if (shouldAlignTop){
            mPopupwindow.showAtLocation(viewBelowDrop, Gravity.NO_GRAVITY, 0, dm.heightPixels - height);
        }else {
            // Otherwise the popup drops below the anchor, fills the remaining space and keeps the
            // right edges aligned.
            mPopupwindow.showAsDropDown(viewBelowDrop, offsetX, offsetY);
        }
        setWindowBackgroundAlpha(0.62f);
    }

    /**
     * @param v
     * @param x offset x  if minus the popWindow will in the left of parent
     * @param y offset y
     */
    public void showAsDropDown(View v, int x, int y) {
        View contentView = mPopupwindow.getContentView();
        contentView.measure(makeDropDownMeasureSpec(mPopupwindow.getWidth()),
                makeDropDownMeasureSpec(mPopupwindow.getHeight()));
        int offsetX = v.getMeasuredWidth() - contentView.getMeasuredWidth();
        // The caller's offsets are added to the right-edge alignment, and this variant dims to 0.5
        // instead of 0.62.
        mPopupwindow.showAsDropDown(v, x + offsetX, y);
        setWindowBackgroundAlpha(0.5f);
    }

    /**
     * 监听某个控件中点击到的区域，在此区域显示popup window
     *
     * @param clickedView
     * @param nClickX     clickedView内点击到的区域相对整个屏幕左上角的坐标
     * @param nClickY     clickedView内点击到的区域相对整个屏幕左上角的坐标
     */
    public void showAtClick(View clickedView, float nClickX, float nClickY) {
        View contentView = mPopupwindow.getContentView();
        contentView.measure(makeDropDownMeasureSpec(mPopupwindow.getWidth()),
                makeDropDownMeasureSpec(mPopupwindow.getHeight()));

        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        WindowManager wm = (WindowManager) MApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int screenHeight = dm.heightPixels;

        float offsetX;
        // The popup's width is subtracted so it sits left of the click point, unless nClickX minus
        // that width would be negative; then the width is not subtracted.
        if (nClickX - contentView.getMeasuredWidth() < 0) {
            offsetX = nClickX - clickedView.getX();
        } else {
            offsetX = nClickX - clickedView.getX() - contentView.getMeasuredWidth();
        }
        // A drop-down's top is the anchor bottom, location[1] plus its height, plus offsetY, so
        // this offset puts the top at nClickY. For example, an anchor top of 500, a height of 100
        // and a click at 550 give -50 and a top of 550. If the content would pass the screen
        // bottom, its height is also subtracted so the popup opens upward.
        float offsetY;
        //从屏幕该点向下画popup，若剩余空间不足，则向上画，并增加其顶端坐标
        if ((nClickY + contentView.getMeasuredHeight()) > screenHeight) {
            offsetY = nClickY - clickedView.getHeight() - location[1] - contentView.getMeasuredHeight();
        } else {
            offsetY = nClickY - clickedView.getHeight() - location[1];
        }

        mPopupwindow.showAsDropDown(clickedView, (int)offsetX, (int)offsetY);
        setWindowBackgroundAlpha(0.5f);
    }


    /**
     * Turns a layout size into a measure spec. WRAP_CONTENT measures unconstrained; any other
     * value, MATCH_PARENT included, becomes an EXACTLY spec built from its size bits.
     */
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode = View.MeasureSpec.EXACTLY;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /*** set popwindow backgroud alpha*/
    public void setWindowBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim; any other context makes this a no-op.
        if (mContext == null) return;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public boolean isShowing() {
        // Null-checked because with initNow=false the popup may not exist yet; dismiss makes the
        // same check.
        return mPopupwindow != null && mPopupwindow.isShowing();
    }

    public void dismiss() {
        if (mPopupwindow != null) {
            mPopupwindow.dismiss();
        }
    }

    public interface OnDismissListenerPop {
        void onDismiss();
    }
}
