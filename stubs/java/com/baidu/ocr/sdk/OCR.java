// Stand-in for Baidu OCR's OCR (com.baidu.ocr.sdk), a cloud recogniser that Maven Central does not serve
// and nothing here can replace. It reads a card side's fields only where the picture makes them
// machine-readable: a QR code in the picture (decoded by ZXing) holding a JSON object with "side"
// ("front" or "back") and the side's fields (front: name, gender, ethnic, birthday, address, idNumber;
// back: issueAuthority, signDate, expiryDate). Any other picture is not recognised (imageStatus
// "non_idcard", no fields), a QR code of the other side is "reversed_side"; the caller's own checks
// then run. Signing in needs no service and always succeeds. Answers come on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class OCR {
    private static OCR sInstance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        answer(listener, new AccessToken("local"));
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        answer(listener, new AccessToken("local"));
    }

    /** The license the local quality check needs; there is none without the service. */
    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(listener, recognize(params));
            }
        }, "ocr-standin").start();
    }

    private static IDCardResult recognize(IDCardParams params) {
        IDCardResult result = new IDCardResult();
        result.setRiskType("normal");
        JSONObject card = read(params.getImageFile() == null ? null : BitmapFactory.decodeFile(params.getImageFile().getAbsolutePath()));
        if (card == null) {
            result.setImageStatus("non_idcard");
        } else if (!card.optString("side").equals(params.getIdCardSide())) {
            result.setImageStatus("reversed_side");
        } else {
            result.setImageStatus("normal");
            result.setFields(card);
        }
        return result;
    }

    /** The JSON object a QR code in the picture holds, or null when there is none. */
    private static JSONObject read(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
            return new JSONObject(text);
        } catch (ReaderException | JSONException e) {
            return null;
        }
    }

    public void release() {
    }

    private <T> void answer(final OnResultListener<T> listener, final T result) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
