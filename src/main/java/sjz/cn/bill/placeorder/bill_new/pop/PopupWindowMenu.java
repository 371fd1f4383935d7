/*
 * Shows a two-entry dropdown menu below an anchor view, dims the hosting Activity window while it
 * is open, and reports the choice as PAGE_NORMAL or PAGE_POST. The constructor builds the content
 * and the PopupWindow at once; tapping an entry calls the listener and then dismisses, and every
 * dismissal restores full window opacity.
 */
package sjz.cn.bill.placeorder.bill_new.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import sjz.cn.bill.placeorder.R;

public class PopupWindowMenu implements View.OnClickListener {
    /**
     * Codes passed to OnSelected: 1 for the tv_normal entry, 2 for tv_post.
     */
    public static final int PAGE_NORMAL = 1;
    public static final int PAGE_POST = 2;

    protected LayoutInflater mInflater;
    protected View mContentView;
    protected PopupWindow mPopupwindow;
    protected Context mContext;
    private OnSelectedListener onSelectedListener;


    public PopupWindowMenu(Context mContext) {
        this.mContext = mContext;
        init();
    }

    protected void init() {
        mInflater = LayoutInflater.from(mContext);
        initView();
        mPopupwindow = new PopupWindow(mContentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);

        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, so the dim set in showAtLocation is undone however the
                // menu closes.
                setWindowBackgroundAlpha(1f);
            }
        });
    }

    private void initView() {
        mContentView = mInflater.inflate(R.layout.layout_popupwindow_menu, null);
        mContentView.findViewById(R.id.tv_normal).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_post).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_normal:
                // onSelectedListener has no null check, so it must be set before an entry is
                // tapped.
                onSelectedListener.OnSelected(PAGE_NORMAL);
                break;
            case R.id.tv_post:
                onSelectedListener.OnSelected(PAGE_POST);
                break;
        }
        mPopupwindow.dismiss();
    }


    /**
     * Anchors the menu below parent, offset by x and y pixels, then dims the window to 0.62 alpha.
     */
    public void showAtLocation(View parent, int x, int y) {
        mPopupwindow.showAsDropDown(parent, x, y);
        setWindowBackgroundAlpha(0.62f);
    }

    /**
     * Only an Activity context has a window to change; for other contexts this does nothing. The
     * alpha applies to the whole window, and 1f restores it.
     */
    public void setWindowBackgroundAlpha(float alpha) {
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener){
        this.onSelectedListener = onSelectedListener;
    }


    public interface OnSelectedListener {
        void OnSelected(int page);
    }
}
