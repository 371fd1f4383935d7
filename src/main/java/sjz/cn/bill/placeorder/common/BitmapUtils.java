/*
 * Builds and saves share images. getPointPost paints a white 1080x1920 poster with a QR code and
 * caption lines, mergeBitmap lays a QR bitmap and a caption over a background scaled to 750x1334,
 * and setGoodsImage stamps a bill's QR code and text onto a goods photo as Glide delivers it.
 * scaleBitmap, sp2px and drawText are helpers for these builders, and saveBitmap writes a finished
 * bitmap into the shared image collection. The public static coordinates are fixed for the
 * 750x1334 layout, so changing the default size means updating them together.
 */
package sjz.cn.bill.placeorder.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.scanzbar_library.zbar.utils.CodeUtils;

import java.io.OutputStream;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;

public class BitmapUtils {
    /**
     * Top-left corner of the QR bitmap inside the 750x1334 merged image; the QR is drawn unscaled
     * at this point.
     */
    public static int QRCODE_X = 236;
    public static int QRCODE_Y = 886;
    public static int IMG_DEFAULT_WIDTH = 750;
    public static int IMG_DEFAULT_HEIGHT = 1334;
    /**
     * Caption baseline in the merged image; TEXT_CENTER_X of 375 is half of the 750 width, so
     * center-aligned text sits in the middle.
     */
    public static int TEXT_Y = 1262;
    public static int TEXT_CENTER_X = 375;

    /**
     * Draws onto a fresh 1080x1920 ARGB bitmap filled white, so the result has no transparent
     * areas; text is added only when the name or the address is non-empty, otherwise the plain QR
     * poster is returned.
     */
    public static Bitmap getPointPost(Context context, VectorBean vector, Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap result = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // 画笔
        Paint paint = new Paint();
        //去除抖动和抗锯齿,会使bitmap更加清晰
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        canvas.drawRect(0, 0, 1080, 1920, paint);
        // 二维码
        result.setPixels(CodeUtils.getPixel(vector.getCode(), 700, 700, bitmap), 0, 700, 190, 610, 700, 700);
        if (TextUtils.isEmpty(vector.getAddr()) && TextUtils.isEmpty(vector.getName())) {
            return result;
        }
        // 文字
        // Create text paint object 创建可用于绘制文本的画笔。
        paint.setFakeBoldText(true); // 设置粗体
        paint.setTextAlign(Paint.Align.CENTER);// 设置字体居中对齐 (x值不变)
        // 姓名
        paint.setTextSize(60);
        paint.setColor(ContextCompat.getColor(context, R.color.color_theme_orange));
        // 540 is half of 1080, so with center alignment each line is centered; the name's baseline
        // at 400 lies above the QR, which starts at 610.
        canvas.drawText(vector.getName(), 540, 400, paint);
        // 地址
        paint.setTextSize(40);
        paint.setColor(ContextCompat.getColor(context, R.color.text_hint_color_gray));
        // Address and time share the smaller gray paint and sit below the QR, which ends at 610 +
        // 700 = 1310.
        canvas.drawText("来自" + vector.getAddr(), 540, 1500, paint);
        // 时间
        canvas.drawText(vector.getCreationTime(), 540, 1600, paint);
        return result;
    }

    /**
     * Inserts a new row into the external images collection, named with the current time plus
     * "sjz", then writes the bitmap as JPEG at quality 80 into its stream; try-with-resources
     * closes the stream before the success toast. If insert returns null, nothing is written and
     * no toast appears, and any exception is printed and swallowed.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValue = new ContentValues();
            contentValue.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + "sjz");
            contentValue.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValue);
            if (uri != null) {
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                }
                MyToast.showToast(context, "下载成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Glide target fixed at the given size whose onResourceReady is empty, so the loaded bitmap
     * is discarded unless a subclass overrides it.
     */
    public static class BitmapTarget extends SimpleTarget<Bitmap> {
        public BitmapTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                transition) {
        }

    }

    public static Bitmap mergeBitmap(Context context, Bitmap firstBitmap, Bitmap secondBitmap, String text, int resId) {
        // If either input is missing or recycled, the background is replaced by the resource resId
        // even when firstBitmap itself was usable; the QR is then drawn only if secondBitmap is
        // usable.
        if (firstBitmap == null || firstBitmap.isRecycled() || secondBitmap == null || secondBitmap.isRecycled()) {
            firstBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        // Stretches the background to exactly 750x1334 so the fixed QR and text coordinates line
        // up.
        firstBitmap = scaleBitmap(firstBitmap, IMG_DEFAULT_WIDTH, IMG_DEFAULT_HEIGHT);

        // RGB_565 has no alpha channel, so any transparency in the background is lost in the
        // output.
        Bitmap bitmap = Bitmap.createBitmap(IMG_DEFAULT_WIDTH, IMG_DEFAULT_HEIGHT, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        //画背景
        canvas.drawBitmap(firstBitmap, 0, 0, null);
        //画两张图片
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            canvas.drawBitmap(secondBitmap, QRCODE_X, QRCODE_Y, null);
        }
        //画文字
        if (!TextUtils.isEmpty(text)) {
            int textSize = 20;
            Paint paint = new Paint();
            paint.setTextSize(sp2px(context, textSize));
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, TEXT_CENTER_X, TEXT_Y, paint);
        }
        return bitmap;
    }

    /**
     * Computes separate x and y factors, so the aspect ratio is not kept: a 375x667 source gets
     * 2.0 and 2.0 and becomes 750x1334, while 750x1000 gets 1.0 and 1.334. Filtering is off in
     * createBitmap.
     */
    private static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        float scaleWidth = 1;
        float scaleHeight = 1;
        if (origin.getWidth() != newWidth) {
            scaleWidth = newWidth * 1.0f / origin.getWidth();
        }
        if (origin.getHeight() != newHeight) {
            scaleHeight = newHeight * 1.0f / origin.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        return newBM;
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font-size setting; 20 sp at a
     * scaledDensity of 3.0 gives 60 px.
     */
    private static float sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    public static void setGoodsImage(Context context, BillInfo billInfo, ImageView ivGoodsImage) {
        // The listener runs before Glide hands the bitmap to the ImageView; both callbacks return
        // false, so Glide still shows the image, or the error drawable on failure.
        Glide.with(context)
                .asBitmap()
                .load(Utils.getAbsoluteURL(billInfo.goodsImageURL))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // 获取bitmap大小
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The QR is a square of Utils.dip2px(70) pixels in the bottom-left corner,
                        // text starts middle (20 px) to its right, and billQRCodeRight is the wrap
                        // width for the location. For a 1080-wide photo where targetSize is 210,
                        // text starts at x 230 and wraps at 800 px.
                        int targetSize = Utils.dip2px(70);
                        int middle = 20;
                        int billQRCodeRight = width - targetSize - middle - 50;
                        int billQRCodeBottom = height - targetSize;
                        int wordOffsetY = 35;
                        // 创建一个画布，直接在原图上绘制
                        Canvas canvas = new Canvas(bitmap);
                        // 画二维码
                        Bitmap appBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
                        if (!TextUtils.isEmpty(billInfo.billQRcode)) {
                            // Writes the QR pixels straight into the photo at x 0, y height -
                            // targetSize, passing the app logo bitmap to CodeUtils.getPixel; the
                            // stride equals targetSize.
                            bitmap.setPixels(CodeUtils.getPixel(billInfo.billQRcode, targetSize, targetSize, appBitmap), 0, targetSize, 0, billQRCodeBottom, targetSize, targetSize);
                        }
                        // 画最后占用码
                        Paint paint = new Paint();
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setTextSize(35);
                        paint.setColor(Color.DKGRAY);

                        if (!TextUtils.isEmpty(billInfo.billLastZipCode)) {
                            // Baseline 35 px below the QR's top edge.
                            canvas.drawText(billInfo.billLastZipCode, middle + targetSize, billQRCodeBottom + wordOffsetY, paint);
                        }
                        // 画位置
                        int moreLineHeight = 50;
                        if (!TextUtils.isEmpty(billInfo.goodsImageLocationDes)) {
                            // The location starts one 50 px step lower and wraps through drawText
                            // within billQRCodeRight.
                            drawText(canvas, paint, billInfo.goodsImageLocationDes, billQRCodeRight, 0, middle + targetSize, billQRCodeBottom + wordOffsetY + moreLineHeight);
                        }
                        // 画生成时间
                        if (!TextUtils.isEmpty(billInfo.creationTime)) {
                            // Baseline 2 px above the photo's bottom edge.
                            canvas.drawText(billInfo.creationTime, middle + targetSize, height - 2, paint);
                        }
                        return false;
                    }
                })
                .error(R.drawable.icon_default_image_with_bg)
                .into(ivGoodsImage);
    }

    public static void drawText(Canvas mCanvas, Paint mPaint, String text, int mWidth, int line, int x, int y) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        float textWidth = mPaint.measureText(text);

        if (textWidth <= mWidth) {
            mCanvas.drawText(text, x, y + line * 26, mPaint);
        } else {
            for (int i = 0; i < text.length(); i++) {
                if (mPaint.measureText(text.substring(0, i + 1)) > mWidth) {
                    mCanvas.drawText(text.substring(0, i + 1), x, y + line * 26, mPaint);
                    // Each call shortens the text by at least one character, so the recursion
                    // ends.
                    drawText(mCanvas, mPaint, text.substring(i + 1), mWidth, line + 1, x, y);
                    break;
                }
            }
        }

    }


}
