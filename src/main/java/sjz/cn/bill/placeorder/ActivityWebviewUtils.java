/*
 * Turns the whole WebView page into one JPEG and sends it to the server as confirmation of
 * contract mContractId. screenShot scrolls the view one screen height at a time, copies each
 * screen, crops the last partial screen and stitches the pieces vertically. The image is written
 * to a file, uploaded, and the returned path is submitted; success closes the activity. The submit
 * button is disabled while this runs and re-enabled when a request finishes or writing fails.
 */
package sjz.cn.bill.placeorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.photo_util.PhotoUtil;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.network.UpLoadImageResponse;

public class ActivityWebviewUtils {
    private static final String TAG = "ActivityWebviewUtils";

    ActivityWebview activity;
    CommonHttpLoader commonHttpLoader;
    int mContractId ;
    View mBtnSubmit;

    public ActivityWebviewUtils(ActivityWebview activity,View progressBar,View mBtnSubmit,int contractId) {
        this.activity = activity;
        commonHttpLoader = new CommonHttpLoader(activity,progressBar);
        this.mContractId = contractId;
        this.mBtnSubmit = mBtnSubmit;
    }


    public void screenShot(final WebView webView) {
        mBtnSubmit.setEnabled(false);
        // Content height is scaled into view pixels; for example content 2000 at scale 1.5 gives
        // 3000, and with a 1280 view that is cut 2 and last 440.
        int contentHeight = webView.getContentHeight();

        float scale = webView.getScale(); //webView的缩放比例
        int height = (int) (contentHeight * scale); //webView缩放后的总高度
        int dh = webView.getHeight();   //webView高度
        int cut = height / dh; //截图次数
        int last = height % dh; //最后一截的高度
        webView.destroyDrawingCache();//清除原先的缓存
        webView.setDrawingCacheEnabled(true);
        List<Bitmap> bitmapList = new ArrayList<>();
        for (int i = 0; i < cut; i++) {//把 所有截图放到list
            webView.setScrollY(i * dh);

            Bitmap screenshot = getScreenshot(webView);
            bitmapList.add(screenshot);
        }
        // The leftover height is shorter than a screen, so only the bottom last rows of this final
        // capture are kept.
        if (last > 0) {
            webView.setScrollY(cut * dh);
            Bitmap screenshot = getScreenshot(webView);
            Bitmap bitmap = Bitmap.createBitmap(screenshot, 0, screenshot.getHeight() - last, screenshot.getWidth(), last);//将最后一截的bitmap裁剪出来
            bitmapList.add(bitmap);
        }


        Bitmap target = newBitmap(bitmapList);

        try {
            File file = PhotoUtil.createFile("web_snop");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            target.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            target.recycle();
            fileOutputStream.close();
            upLoadFile(file);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            mBtnSubmit.setEnabled(true);
        } finally {
            if (target != null) {
                target.recycle();
            }
        }
    }

    private Bitmap getScreenshot(WebView mWebView) {
        mWebView.buildDrawingCache();
        // The copy is needed because the drawing cache is rebuilt and overwritten on the next
        // capture.
        Bitmap bitmap = Bitmap.createBitmap(mWebView.getDrawingCache());//传入的drawingCache是view 当前范围内的截图
        return bitmap;
    }

    // 把多张截图纵向拼接成一张
    private Bitmap newBitmap(List<Bitmap> bitmaps) {
        // The result takes the width of the first piece and the sum of all heights; each piece is
        // drawn at the running offset, so for heights 1280, 1280 and 440 the offsets are 0, 1280
        // and 2560.
        int totalHeight = 0;
        for (Bitmap bitmap : bitmaps) {
            totalHeight += bitmap.getHeight();
        }
        Bitmap firstBitmap = bitmaps.get(0);
        Bitmap bitmap = Bitmap.createBitmap(
                firstBitmap.getWidth(), totalHeight,
                Bitmap.Config.ARGB_8888
        );
        Canvas c = new Canvas(bitmap);
        int offset = firstBitmap.getHeight();
        c.drawBitmap(firstBitmap, 0, 0, null);
        for (int i = 1; i < bitmaps.size(); i++) {
            Bitmap item = bitmaps.get(i);
            c.drawBitmap(item, 0, offset, null);
            offset += item.getHeight();
        }
        return bitmap;
    }

    private void upLoadFile(File photo) {
        mBtnSubmit.setEnabled(false);
        // On success the uploaded path is submitted; on failure only a toast is shown. onFinished
        // re-enables the button in both cases.
        commonHttpLoader.upLoadFile(photo.getAbsolutePath(), new BaseHttpLoader.CallBack2<UpLoadImageResponse>() {
            @Override
            public void onSuccess(UpLoadImageResponse response) {
                submitContractBook(response.path);
            }

            @Override
            public void onFailed(UpLoadImageResponse response) {
                String msg = response.getErrorInfo() + "上传文件失败";
                MyToast.showToast(activity, msg);
            }

            @Override
            public void onFinished() {
                mBtnSubmit.setEnabled(true);
            }
        });
    }

    private void submitContractBook(String url) {
        mBtnSubmit.setEnabled(false);
        // Sends the contract id and image path with the flag true; success shows a toast and
        // closes the web page.
        commonHttpLoader.ensureShareBox(mContractId, url, true, new BaseHttpLoader.CallBack2<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                MyToast.showToast("确认成功");
                activity.finish();
            }

            @Override
            public void onFailed(BaseResponse baseResponse) {
                MyToast.showToast(activity, "确认失败");
            }

            @Override
            public void onFinished() {
                mBtnSubmit.setEnabled(true);
            }
        });
    }
}
