// Stand-in for the zbar scan library's CodeUtils (com.example.scanzbar_library.zbar.utils), which
// Maven Central does not serve. QR encoding is handed on to ZXing; a given logo is drawn in the
// middle (a fifth of the width), which the high error correction level tolerates.
package com.example.scanzbar_library.zbar.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CodeUtils {

    /** A QR code image of the text, or null when the text cannot be encoded. */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        int[] pixels = getPixel(text, width, height, logo);
        if (pixels == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** The ARGB pixels (width x height, row by row) of a QR code of the text; null when it fails. */
    public static int[] getPixel(String text, int width, int height, Bitmap logo) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        if (logo != null) {
            Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvasBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            int logoSize = Math.min(width, height) / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            new Canvas(canvasBitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
            canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            canvasBitmap.recycle();
        }
        return pixels;
    }
}
