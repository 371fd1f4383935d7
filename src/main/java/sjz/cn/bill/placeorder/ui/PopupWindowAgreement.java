/*
 * Shows the privacy-rules web page in a popup and keeps the agree and disagree buttons hidden
 * until the user has waited out a 12-second countdown or scrolled the page to its bottom. initData
 * starts a runnable that redraws the countdown tip once a second, measured from a static start
 * time. The scroll listener in initListener can cut this short by cancelling that runnable and
 * revealing the buttons itself. Either button reports to the OnClick listener, if one is set, and
 * then dismisses the popup.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopupWindowAgreement extends BasePopupWindow {
    TextView mtvTips;
    View mllOperation;
    ScrollWebView mWebView;
    Button mbtnOk;
    Button mbtnNo;
    Handler handler;
    Runnable runnable;
    /**
     * Length of the forced reading time in seconds, compared against whole elapsed seconds in
     * countDownRestSeconds.
     */
    static final int FORBID_TIME = 12;
    /**
     * Countdown start in epoch milliseconds; being static, it is shared by every instance, and
     * each initData call restarts it.
     */
    private static long mLastSuccessGetVerificationTime = 0;
    OnClick listener;
    View mrlContent;

    public PopupWindowAgreement(Context context) {
        super(context);
    }

    public void setListener(OnClick listener) {
        this.listener = listener;
        // Attaching a listener also makes the underlying popup non-focusable.
        mPopupwindow.setFocusable(false);
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.popupwindow_agreement, null);
        mllOperation = mContentView.findViewById(R.id.ll_operation);
        mtvTips = (TextView) mContentView.findViewById(R.id.tv_tips);
        mWebView = (ScrollWebView) mContentView.findViewById(R.id.v_web);
        // The page address is built from the configured HTTP address, so LocalConfig must be ready
        // before initView runs.
        String url = LocalConfig.getHTTPAddress() + "/web/place_order/privacy_rules.html";
        mWebView.loadUrl(url);
        mbtnOk = (Button) mContentView.findViewById(R.id.btn_ok);
        mbtnNo = (Button) mContentView.findViewById(R.id.btn_no);
        mrlContent = mContentView.findViewById(R.id.rl_content);
    }

    @Override
    protected void initData() {
        handler = new Handler();
        mLastSuccessGetVerificationTime = System.currentTimeMillis();
        runnable = new Runnable() {
            public void run() {

                long seconds = countDownRestSeconds();

                if (seconds > 0) {

                    // The operation row stays hidden as long as any time remains.
                    if (mllOperation.getVisibility() == View.VISIBLE) {
                        mllOperation.setVisibility(View.GONE);
                    }

                    // The tip shows the remaining seconds and is refreshed by reposting the same
                    // runnable one second later, which keeps the loop going until the else branch.
                    mtvTips.setText(String.format("%sS后，或下拉到底查看", seconds));
                    mtvTips.postDelayed(runnable, 1000);
                } else {
                    mtvTips.setVisibility(View.GONE);
                    mllOperation.setVisibility(View.VISIBLE);
                    // Clears any pending repost so the countdown stops; this and runnable are the
                    // same object here.
                    mtvTips.removeCallbacks(this);
                    mtvTips.removeCallbacks(runnable);
                }

            }
        };
        // Posting defers the first tick to the UI thread's queue; with almost no time elapsed it
        // shows 12.
        mbtnOk.post(runnable);
    }

    private long countDownRestSeconds() {
        // Integer division drops partial seconds: after 3500 ms this gives 12 - 3 = 9, and from
        // 12000 ms on it gives 0 or less, which ends the countdown.
        return FORBID_TIME - (System.currentTimeMillis() - mLastSuccessGetVerificationTime) / 1000;
    }

    @Override
    protected void initListener() {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {


                // Content height is scaled to screen pixels to compare it with the visible bottom
                // edge: content 1000 at scale 2.0 is 2000, and a view 800 high scrolled by 1196
                // reaches 1996, a gap of 4 that counts as the bottom.
                float webViewContentHeight = mWebView.getContentHeight() * mWebView.getScale();// webview内容的高度
                float webViewCurrentHeight = ((mWebView.getHeight() + mWebView.getScrollY()));// 当前webview的高度
                System.out.println("" + (webViewContentHeight - webViewCurrentHeight));
                if ((webViewContentHeight - webViewCurrentHeight) <= 5) {
                    // Stops the countdown so it cannot hide the buttons again after they are
                    // revealed here.
                    mtvTips.removeCallbacks(runnable);
                    mtvTips.setVisibility(View.GONE);
                    mllOperation.setVisibility(View.VISIBLE);
                    System.out.println("WebView滑动到了底端");
                }

            }
        });
        mbtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.OnDisagree();
                dismiss();
            }
        });
        mbtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.OnAgree();
                dismiss();
            }
        });
        // A no-op listener makes the content area consume taps so they do not fall through to the
        // background.
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A view keeps only one click listener, so this replaces the dismissing one set at the top
        // of this method and tapping the background does not close the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Callbacks fire before the popup is dismissed, and only when a listener has been set.
     */
    public interface OnClick {
        void OnAgree();

        void OnDisagree();
    }

}
