/*
 * Decodes a photo at reduced size: a bounds-only pass reads the image width, then the sample size
 * doubles while the width divided by twice that size is still at least the screen width, and the
 * second decode uses the resulting power of two.
 */
package sjz.cn.bill.placeorder.realname.facedetect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 读取拍摄的图片: 按屏幕宽度缩小采样, 避免大图占用过多内存
 */
public class ImageSaveUtil {

    /**
     * 文件不存在或无法解码时返回 null
     */
    public static Bitmap loadBitmapFromPath(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int reqWidth = dm.widthPixels > 0 ? dm.widthPixels : 1080;
        int sampleSize = 1;
        // A 4000 pixel wide photo on a 1080 pixel screen: 4000/2 is 2000, so the size becomes 2;
        // 4000/4 is 1000, so it stops at 2.
        while (options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
