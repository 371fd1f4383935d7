// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
// which Maven Central does not serve. Written from the app's calls only: a LinearLayout that holds
// the refreshable view, watches vertical drags at either end and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The library also has a manual-refresh-only mode, which this stub lacks.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Old name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        /** Old name of PULL_FROM_END. */
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a downward pull means "refresh". */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its end, so an upward pull means "load more". */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * Only clears the flag that blocks new pulls; no header or footer is ever shown here, unlike
     * the library, which scrolls its loading view back out.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mDragging = true;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mDragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = event.getY() - mDownY;
            mDragging = false;
            // Any release beyond the touch slop refreshes here; the library needs the pull to pass
            // its loading view's height and shows that view meanwhile.
            if (dy > mTouchSlop) {
                callRefreshListener(true);
            } else if (dy < -mTouchSlop) {
                callRefreshListener(false);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return true;
    }

    /** Starts a refresh as a pull from the start (true) or from the end (false) would. */
    private void callRefreshListener(boolean fromStart) {
        mRefreshing = true;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

}
