// Stand-in for mPaaS scan's MPScanner (com.alipay.android.phone.scancode.export.adapter), which
// Maven Central does not serve. The camera is a device: "opening" it reports configuration and start
// to the listener (posted, as the camera thread would) but no frame ever arrives, so camera scanning
// never finds a code by itself. Decoding a given bitmap is real and handed on to ZXing, for the
// formats set with setRecognizeType.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.alipay.android.phone.scancode.export.listener.MPScanListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MPScanner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MPRecognizeType[] recognizeTypes = MPRecognizeType.values();
    private MPScanListener listener;
    private TextureView displayView;
    private Rect scanRegion;
    private boolean scanning;

    /**
     * The context is ignored and nothing is set up here, so no camera or decoding engine exists
     * until a bitmap is handed to scanFromBitmap.
     */
    public MPScanner(Context context) {
    }

    public void setRecognizeType(MPRecognizeType... types) {
        recognizeTypes = types == null || types.length == 0 ? MPRecognizeType.values() : types;
    }

    public void setMPScanListener(MPScanListener listener) {
        this.listener = listener;
    }

    public void setDisplayView(TextureView view) {
        displayView = view;
    }

    public void setScanRegion(Rect rect) {
        scanRegion = rect;
    }

    /** The open camera; none is ever opened by this stand-in. */
    public Camera getCamera() {
        return null;
    }

    /**
     * Nothing in this stub ever calls the listener's onSuccess or onError, so a caller's handling
     * of camera failures never runs here, unlike the real scanner, which reports such failures
     * through onError.
     */
    public void openCameraAndStartScan() {
        scanning = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanning && listener != null) {
                    listener.onConfiguration();
                    listener.onStart();
                }
            }
        });
    }

    public void closeCameraAndStopScan() {
        scanning = false;
    }

    /** Torch state after the switch; there is no camera torch, so it stays off. */
    public boolean switchTorch() {
        return false;
    }

    public void beep() {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        tone.release();
    }

    /** Decodes a code in the bitmap; null when there is none. */
    public MPScanResult scanFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats());
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(binaryBitmap, hints);
            return new MPScanResult(result.getText(), typeOf(result.getBarcodeFormat()));
        } catch (NotFoundException e) {
            return null;
        }
    }

    private List<BarcodeFormat> formats() {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (MPRecognizeType type : recognizeTypes) {
            switch (type) {
                case QR_CODE:
                    formats.add(BarcodeFormat.QR_CODE);
                    break;
                case DM_CODE:
                    formats.add(BarcodeFormat.DATA_MATRIX);
                    break;
                case PDF417_CODE:
                    formats.add(BarcodeFormat.PDF_417);
                    break;
                case BAR_CODE:
                    formats.add(BarcodeFormat.CODE_128);
                    formats.add(BarcodeFormat.CODE_39);
                    formats.add(BarcodeFormat.CODE_93);
                    formats.add(BarcodeFormat.EAN_13);
                    formats.add(BarcodeFormat.EAN_8);
                    formats.add(BarcodeFormat.UPC_A);
                    formats.add(BarcodeFormat.UPC_E);
                    formats.add(BarcodeFormat.ITF);
                    formats.add(BarcodeFormat.CODABAR);
                    break;
                default:
                    break;
            }
        }
        return formats;
    }

    private static MPRecognizeType typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return MPRecognizeType.QR_CODE;
            case DATA_MATRIX:
                return MPRecognizeType.DM_CODE;
            case PDF_417:
                return MPRecognizeType.PDF417_CODE;
            default:
                return MPRecognizeType.BAR_CODE;
        }
    }

    /**
     * Only the scanning flag, listener, view and queued callbacks are dropped; a configuration and
     * start callback posted before release is removed and never reaches the listener, and there is
     * no camera to free.
     */
    public void release() {
        scanning = false;
        listener = null;
        displayView = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
