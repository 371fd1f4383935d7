/*
 * Opens the system camera for a result, crops the returned photo around its centre to the
 * height-to-width ratio mwhRatio and saves it as a JPEG in the cache directory. onCreate launches
 * the capture; onActivityResult takes the bitmap from the result, hands it to saveCropped and
 * returns the file path to the caller under both imagePath and zoomImagePath. Any failure ends the
 * activity with RESULT_CANCELED.
 */
package sjz.cn.bill.placeorder.ccamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.common.MyToast;

/**
 * 拍摄物品照片：调用相机拍照，按 mwhRatio（高/宽）居中裁剪后保存，
 * 文件路径通过 "imagePath" 返回给调用方
 */
public class CameraLogoActivity extends BaseActivity {

    /** 照片的高宽比 */
    public static float mwhRatio = 0.75f;

    private static final int REQUEST_CAPTURE = 1;

    /**
     * The outcome comes back to the calling activity under its own requestCode.
     */
    public static void startMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraLogoActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the capture was already started, so it is not launched again; its
        // result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app handles the capture intent, so the activity ends at once instead of failing on
        // the launch.
        if (capture.resolveActivity(getPackageManager()) == null) {
            MyToast.showToast(this, "无法打开相机");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap photo = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The data extra holds the bitmap the camera app put into the result.
            photo = (Bitmap) data.getExtras().get("data");
        }
        // 相机应用也可能只返回照片的 Uri
        if (photo == null && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (java.io.InputStream in = getContentResolver().openInputStream(data.getData())) {
                photo = android.graphics.BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                photo = null;
            }
        }
        if (photo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = saveCropped(photo);
            Intent result = new Intent();
            result.putExtra("imagePath", file.getAbsolutePath());
            result.putExtra("zoomImagePath", file.getAbsolutePath());
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            MyToast.showToast(this, "照片保存失败");
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 居中裁剪成 mwhRatio 的高宽比并存为 jpg
     */
    private File saveCropped(Bitmap src) throws IOException {
        int width = src.getWidth();
        // Fits the largest box of the ratio inside the photo; the ratio must be positive. With
        // 0.75, a 480x640 photo keeps width 480 and gets height 360; a 1000x500 photo would need
        // height 750, too tall, so height becomes 500 and width 666.
        int height = (int) (width * mwhRatio);
        if (height > src.getHeight()) {
            height = src.getHeight();
            width = (int) (height / mwhRatio);
        }
        // Centring offsets: for 480x640 cropped to 480x360, x is 0 and y is 140; for 1000x500
        // cropped to 666x500, x is 167 and y is 0.
        int x = (src.getWidth() - width) / 2;
        int y = (src.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(src, x, y, width, height);
        File dir = new File(getCacheDir(), "goods_photo");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs " + dir);
        }
        // Each photo is named by the current millisecond, so successive photos get separate files.
        File file = new File(dir, "goods_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even when compress throws, and an IOException here reaches
            // onActivityResult, which reports the failure.
            out.close();
        }
        return file;
    }
}
