/*
 * Popup with a single clickable text view. A click runs the optional callback and then dismisses
 * the popup. It fills in BasePopupWindow's hooks: initView inflates the layout into mContentView
 * and finds the view, and initListener wires the click to the view found in initView. mCallback is
 * the only state it adds to the base class.
 */
package sjz.cn.bill.placeorder.shop.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopWinChooseSort extends BasePopupWindow {

    TextView mtvMode;
    PopCallback mCallback;

    /**
     * Without a callback, a click only dismisses the popup.
     */
    public PopWinChooseSort(Context aContext, int aWidth, int aHeigth,
                            boolean aIsFocus) {
        super(aContext, aWidth, aHeigth, aIsFocus);
    }

    public PopWinChooseSort(Context aContext, int aWidth, int aHeigth,
                            boolean aIsFocus, PopCallback callback) {
        super(aContext, aWidth, aHeigth, aIsFocus);
        this.mCallback = callback;
    }

    public interface PopCallback {
        void onCallback();
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(
                R.layout.shop_popwindow_sort, null);
        mtvMode = (TextView) mContentView.findViewById(
                R.id.tv_mode);
    }

    @Override
    protected void initListener() {
        // Depends on mtvMode having been set by initView, so initView must run before this method.
        mtvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, and only when one was supplied.
                if (mCallback != null) {
                    mCallback.onCallback();
                }
                mPopupwindow.dismiss();
            }
        });
    }

    /**
     * Left empty because this popup loads no data.
     */
    @Override
    protected void initData() {
    }
}
