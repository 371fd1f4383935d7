/*
 * Shows a web page whose address comes from a SysConfigInfo intent extra, in a WebView built in
 * code, with a JavaScript bridge named AndroidForJs back into the activity. Every bridge method
 * moves to the UI thread and acts only if the current page has the same scheme and host as the
 * loaded link. The page can show a screenshot button; ActivityWebviewUtils captures, uploads and
 * submits the page with contractId. A share flag, set by two bridge calls, decides whether share
 * results are forwarded and share resources are released.
 */
package sjz.cn.bill.placeorder;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelin.pickerviewlibrary.TimePickerView;
import com.zalrelin.pickerviewlibrary.TimePickerViewTwoTime;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import sjz.cn.bill.placeorder.common.DownloadThread;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.SysConfigInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyBox;
import sjz.cn.bill.placeorder.shareaward.ActivityShareRecord;
import sjz.cn.bill.placeorder.shareaward.SharePlatformUtil;

public class ActivityWebview extends BaseActivity {

    private WebView m_webView = null;
    FrameLayout mWebController;
    TextView mtvTitle;
    TextView mtvScreenShot;
    ProgressBar mProgressBar;
    private final int CONFIRMATION_BOOK_ENABLE = 1;
    private final int CONFIRMATION_BOOK_DISABLED = 0;

    int mCurrentConfirmationBook = CONFIRMATION_BOOK_DISABLED;

    TimePickerViewTwoTime mTimePickerView;
    int contractId = 0;
    private String mLinkUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any WebView is created in the process, so it precedes new WebView
        // below; it makes content outside the visible area drawable for the scrolled screenshot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_webview);
        mWebController = (FrameLayout) findViewById(R.id.fl_webView_center);
        // The WebView is built in code and placed in a container so onDestroy can detach it from
        // mWebController before destroying it.
        m_webView = new WebView(this);
        mWebController.addView(m_webView);
        mtvTitle = ((TextView) findViewById(R.id.title_center_top));
        mProgressBar = findViewById(R.id.progress_bar);
        mtvScreenShot = findViewById(R.id.tv_screenshot);

        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据.

        m_webView.getSettings().setDatabaseEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the FLAG_DEBUGGABLE bit, so it is on only for debuggable
            // builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Each download opens the URL in an outside viewer and also starts a DownloadThread on the
        // same URL; the other arguments are ignored.
        m_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                DownloadThread downloadThread = new DownloadThread(url);
                downloadThread.start();
            }
        });

        m_webView.setWebViewClient(new WebViewClient() {

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The number is taken after the last colon, so "tel:12345" calls "12345";
                // returning true keeps the WebView from loading the tel: URL itself.
                if (url.startsWith("tel:")) {
                    int index = url.lastIndexOf(":");//获取浏览的链接的最后面：的位置
                    String phone = url.substring(index + 1);//:之后的手机号
                    call(phone);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }


            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // A repeated form POST is always resent without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // A missing or empty page title leaves the previous header text in place.
                if (title != null && title.length() > 0) {
                    mtvTitle.setText(title);
                }
            }
        });

        m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JavaScript alerts become toasts; confirm() must be called so the page's alert
                // call returns instead of waiting.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });


        // The intent must carry extras, or this line throws; a missing info or link only shows an
        // error toast and loads nothing.
        SysConfigInfo info = (SysConfigInfo) getIntent().getExtras().getSerializable("info");
        if (info != null && info.link != null) {
            // contractId stays 0 unless the id is positive; it is later sent with the screenshot.
            if (info.id > 0) {
                contractId = info.id;
            }
            mLinkUrl = info.link;
            m_webView.loadUrl(info.link);
            m_webView.addJavascriptInterface(this, "AndroidForJs");

        } else {
            Toast.makeText(this, "请传入页面信息,内部错误。", Toast.LENGTH_LONG).show();
        }

    }

    public void call(String paone) {
        super.makeCall(this, paone);
    }

    /**
     * Compares only scheme and host, ignoring case, and treats two nulls as equal; path, port and
     * query are not checked, so any page on the same host and scheme passes.
     */
    private boolean isPageFromLink() {
        if (m_webView == null || mLinkUrl == null)
            return false;
        String current = m_webView.getUrl();
        if (current == null)
            return false;
        Uri link = Uri.parse(mLinkUrl);
        Uri page = Uri.parse(current);
        String linkScheme = link.getScheme();
        String pageScheme = page.getScheme();
        String linkHost = link.getHost();
        String pageHost = page.getHost();
        boolean sameScheme = linkScheme == null ? pageScheme == null : linkScheme.equalsIgnoreCase(pageScheme);
        boolean sameHost = linkHost == null ? pageHost == null : linkHost.equalsIgnoreCase(pageHost);
        return sameScheme && sameHost;
    }

    public void backClick(View v) {

        // Goes back through the web history first and closes the activity only when there is none.
        if (m_webView.canGoBack()) {
            m_webView.goBack();

        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as backClick; without history it falls
        // through to the default close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack()) {
            m_webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @JavascriptInterface
    public void getQueryReportTime() {
        // Bridge methods are called off the main thread, so the page check and all UI work are
        // posted to the UI thread, where WebView methods such as getUrl must run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPageFromLink())
                    return;
                // The picker is built on the first call and reused afterwards.
                if (mTimePickerView == null) {
                    mTimePickerView = new TimePickerViewTwoTime(ActivityWebview.this, TimePickerView.Type.YEAR_MONTH_DAY);

                    mTimePickerView.setOnTimeSelectListener(new TimePickerViewTwoTime.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date data1, Date data2) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            final String beginTime = formatter.format(data1);
                            final String endTime = formatter.format(data2);
                            // Both dates go back into the page as
                            // setQueryReportTime('yyyy-MM-dd','yyyy-MM-dd'), first the start and
                            // then the end.
                            ActivityWebview.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    m_webView.loadUrl("javascript:setQueryReportTime('" + beginTime + "','" + endTime + "')");
                                }
                            });
                        }
                    });
                    mTimePickerView.setTitle("选择时间");
                    mTimePickerView.setTitleColor(Color.BLACK);
                    mTimePickerView.setTextSize(3.75f);
                    mTimePickerView.setTime(new Date(System.currentTimeMillis()));
                }
                mTimePickerView.show();
            }
        });
    }


    @JavascriptInterface
    public void buyBox() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPageFromLink())
                    return;
                Intent intent = new Intent(ActivityWebview.this, ActivityBuyBox.class);
                startActivity(intent);
                // The web page closes after opening the purchase screen.
                finish();
            }
        });
    }

    boolean isUmengShare = false;

    SharePlatformUtil sharePlatformUtil;

    @JavascriptInterface
    public void inviteFriends() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPageFromLink())
                    return;
                // Marks that the share library was used, so onActivityResult forwards results to
                // it and onDestroy releases it.
                isUmengShare = true;
                if (sharePlatformUtil == null)
                    sharePlatformUtil = new SharePlatformUtil(ActivityWebview.this);
                sharePlatformUtil.showShareDlg();
            }
        });
    }

    @JavascriptInterface
    public void queryInvitedAward() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPageFromLink())
                    return;
                isUmengShare = true;
                Intent intent = new Intent(ActivityWebview.this, ActivityShareRecord.class);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void setEnableConfirmationBook(final int currentStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPageFromLink())
                    return;
                // Only the value 1 shows the screenshot button; any other value hides it.
                mCurrentConfirmationBook = currentStatus;
                if (currentStatus == CONFIRMATION_BOOK_ENABLE) {
                    mtvScreenShot.setVisibility(View.VISIBLE);
                } else {
                    mtvScreenShot.setVisibility(View.GONE);
                }
            }
        });
    }
    ActivityWebviewUtils mActivityWebUtils;
    /**
     * Scale is reset to 1 and the page scrolled to the top so the capture starts at the page top;
     * the helper is made once, keeping the contractId it was given then.
     */
    public void onClickScreenShop(View v) {
        if (Utils.isFastClick())
            return;
        m_webView.setScaleX(1.0f);//调回原来的scale再截图
        m_webView.setScaleY(1.0f);
        m_webView.scrollTo(0, 0);
        v.setEnabled(false);
        if (mActivityWebUtils == null)
            mActivityWebUtils = new ActivityWebviewUtils(this,mProgressBar,v,contractId);
        mActivityWebUtils.screenShot(m_webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded only after a share or award call set the flag.
        if (isUmengShare)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (isUmengShare)
            UMShareAPI.get(this).release();


        // The view is stopped, blanked and cleared, then removed from its parent before destroy().
        if (m_webView != null) {
            m_webView.stopLoading();
            m_webView.destroyDrawingCache();
            m_webView.loadUrl("about:blank");//清理webview缓存数据
            m_webView.removeAllViews();
            m_webView.clearHistory();
            m_webView.clearCache(true);
            if (mWebController != null)
                mWebController.removeView(m_webView);
            m_webView.destroy();
            m_webView = null;
        }
        super.onDestroy();
    }
}
