/*
 * Infers soft-keyboard show and hide from changes in the window's visible height, watched by a
 * global-layout listener on the Activity's decor view. The first layout pass only records a
 * baseline height. Later passes compare against it, report changes larger than 200px, and then
 * move the baseline. onDestory must be called to detach the listener and drop the callback.
 */
package sjz.cn.bill.placeorder.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起: 根据界面可见区域高度的变化判断
 */
public class SoftKeyBoardListener {
    private View rootView;
    // 可见区域高度
    int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Context context) {
        // For a non-Activity context nothing is registered and rootView stays null, so no callback
        // ever fires.
        if (!(context instanceof Activity))
            return;
        rootView = ((Activity) context).getWindow().getDecorView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // Example: baseline 1800 and the keyboard opens to 1100, so keyBoardShow(700)
                // fires and the baseline becomes 1100; closing back to 1800 reports
                // keyBoardHide(700). Shifts of 200 or less leave the baseline as is, so two small
                // shifts can add up to a report later.
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // 可见高度变小超过200px, 认为软键盘弹出
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // Moving the baseline lets the following hide be measured against the
                    // keyboard-open height.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 可见高度变大超过200px, 认为软键盘收起
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public void onDestory() {
        if (rootView != null && mLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        // Null-safe for the non-Activity case; clearing the callback drops the reference to the
        // caller's listener.
        onSoftKeyBoardChangeListener = null;
    }
}
