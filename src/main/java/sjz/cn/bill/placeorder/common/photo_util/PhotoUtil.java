/*
 * Builds the intents and files for taking a photo, picking an image from the gallery and cropping
 * it, and masks bitmaps with a logo shape. Camera and crop intents get their input image's Uri
 * from getUri, which uses a FileProvider Uri on Android N and later and a plain file Uri before
 * that. When no output file is given, the crop intents fall back to createOutFile, whose directory
 * depends on the SDK level. The two resolveBitmap overloads share one compositing approach and
 * differ only in whether the picture is first scaled to the screen width.
 */
package sjz.cn.bill.placeorder.common.photo_util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;

public class PhotoUtil {
    /**
     * Names the file by the current millisecond, so two calls in the same millisecond yield the
     * same path; the folder string is concatenated directly with no separator added.
     */
    public static File createFile() {
        return new File(Utils.CACHE_FOLDER + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The suffix goes after the timestamp, so a name of "avatar" gives "<millis>avatar.jpg".
     */
    public static File createFile(String name) {
        return new File(Utils.CACHE_FOLDER + System.currentTimeMillis() + name + ".jpg");
    }

    /**
     * A null file is replaced by a fresh cache file. On N and later the read and write grant flags
     * let the camera app use the content Uri that getUri returns.
     */
    public static Intent getTakePhotoIntent(Context context, File file) {
        if (file == null) {
            file = createFile();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(context, file));
        return intent;
    }

    public static Intent getAlbumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Uses a 300 by 300 output size.
     */
    public static Intent getCropIntent(Context context, File cachePicFile, File outFile) {
        return getCropIntent(context,cachePicFile,outFile,300,300);
    }

    public static Intent getCropIntent(Context context,
                                       File cachePicFile,
                                       File outFile,
                                       int outputX,
                                       int outputY) {
        if(cachePicFile == null) return null;
        if(outFile == null) {
            outFile = createOutFile();
        }
        if(outFile == null) { return null; }
        Uri uri = getUri(context, cachePicFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("circleCrop",true);
        intent.putExtra("output", Uri.parse("file://"+outFile.getAbsolutePath()));
        return intent;
    }

    /**
     * Uses a 300 by 300 output size.
     */
    public static Intent getCropIntent(Uri sourceUri,
                                       File outFile) {
        return getCropIntent(sourceUri,outFile,300,300);
    }

    /**
     * Same as the file-based overload, except the source Uri is used as given and is not passed
     * through getUri.
     */
    public static Intent getCropIntent(Uri sourceUri,
                                       File outFile,
                                       int outputX,
                                       int outputY) {
        if(sourceUri == null) return null;
        if(outFile == null) {
            outFile = createOutFile();
        }
        if(outFile == null) { return null; }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("circleCrop",true);
        intent.putExtra("output", Uri.parse("file://"+outFile.getAbsolutePath()));
        return intent;
    }

    /**
     * On N and later, FileProvider.getUriForFile needs a provider with this authority declared in
     * the manifest, and it throws IllegalArgumentException for files outside that provider's
     * configured paths.
     */
    public static Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "sjz.cn.bill.placeorder.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Files are named "<millis>_crop.png" in the public Pictures directory on Android 11 and
     * later, and in the cache folder otherwise.
     */
    public static File createOutFile() {
        String dir = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){//Android 11 及以上存放到公共图片目录
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }else {
            dir = Utils.CACHE_FOLDER;//早期版本使用缓存目录
        }
        return new File(dir,System.currentTimeMillis()+"_crop.png");
    }

    /**
     * 加入mask方法，将传入图片缩放到屏幕宽度后用mask抠图
     * @param context
     * @param bitmap 需要加盖mask的图片
     * @return mask方法加盖后的Bitmap
     */
    public static Bitmap resolveBitmap(Context context, Bitmap bitmap){
        // The mask keeps its aspect ratio at screen width. For example, a 200x100 mask at a width
        // of 1080 gives newHeight = (int)(1080 * 0.5) = 540. The picture is then forced to the
        // same 1080x540 whatever its own shape.
        int windowWidth = Utils.getWindowWidth(context);
        //读取mask资源
        Bitmap bitmapMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_orange_solid);
        int newHeight = (int)(windowWidth * (bitmapMask.getHeight()/(float)bitmapMask.getWidth()));
        bitmapMask = Bitmap.createScaledBitmap(bitmapMask, windowWidth,newHeight,true);
        Log.d("LOGCAT","mask size:"+bitmapMask.getWidth()+"-"+bitmapMask.getHeight());
        //缩放传入的图片
        Bitmap bitmapPic = bitmap;
        bitmapPic = Bitmap.createScaledBitmap(bitmapPic, windowWidth, newHeight,true);
        Log.d("LOGCAT","pic size:"+bitmapPic.getWidth()+"-"+bitmapPic.getHeight());
        //创建新的Bitmap
        Bitmap bitmapNew = Bitmap.createBitmap(bitmapPic.getWidth(),bitmapPic.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapNew);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the picture already drawn on the canvas only where the mask is opaque,
        // scaling its alpha by the mask's alpha. This is why the picture must be drawn first with
        // no paint and the mask second.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmapPic, 0, 0, null);
        Matrix postion = new Matrix();//创建一个图型矩阵，用于摆放mask背景图片
        // Here both bitmaps already have the same size, so both scale factors come out at 1.
        postion.setScale(bitmapPic.getWidth()/(float)bitmapMask.getWidth(),bitmapPic.getHeight()/(float)bitmapMask.getHeight());
        canvas.drawBitmap(bitmapMask,postion,paint);//按照指定的图形矩阵绘制mask抠图图片
        paint.setXfermode(null);
        return bitmapNew;
    }

    /**
     * Unlike the other overload, the mask is not scaled up front. The matrix below stretches it to
     * the picture's size instead, so a 600x400 picture with a 200x100 mask scales the mask by 3
     * horizontally and 4 vertically.
     */
    public static Bitmap resolveBitmap(Context context, Bitmap bitmap,boolean use){
        int windowWidth = Utils.getWindowWidth(context);
        //读取mask资源
        Bitmap bitmapMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_orange_solid);
        int newHeight = bitmapMask.getHeight();
        int newWidth = bitmapMask.getWidth();
        Log.d("LOGCAT","mask size:"+bitmapMask.getWidth()+"-"+bitmapMask.getHeight());
        //使用传入的原始图片，不做缩放
        Bitmap bitmapPic = bitmap;
        Log.d("LOGCAT","pic size:"+bitmapPic.getWidth()+"-"+bitmapPic.getHeight());
        //创建新的Bitmap
        Bitmap bitmapNew = Bitmap.createBitmap(bitmapPic.getWidth(),bitmapPic.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapNew);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmapPic, 0, 0, null);
        Matrix postion = new Matrix();//创建一个图型矩阵，用于摆放mask背景图片
        postion.setScale(bitmapPic.getWidth()/(float)bitmapMask.getWidth(),bitmapPic.getHeight()/(float)bitmapMask.getHeight());
        canvas.drawBitmap(bitmapMask,postion,paint);//按照指定的图形矩阵绘制mask抠图图片
        paint.setXfermode(null);
        return bitmapNew;
    }

}
