// Stand-in for Baidu OCR UI's CameraNativeHelper (com.baidu.ocr.ui.camera), which loads a native
// ID-card quality model. Plain stand-in: the native library is not in this build, so every init
// answers error 10 (native library not loaded).
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {
    public static final int ERROR_LOAD_NATIVE = 10;

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);

        void onSuccess();
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        answerError(callback);
    }

    public static void initQualityProcess(Context context, CameraNativeInitCallback callback) {
        answerError(callback);
    }

    public static void release() {
    }

    private static void answerError(CameraNativeInitCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_LOAD_NATIVE, new UnsatisfiedLinkError("ID-card quality library not available"));
        }
    }
}
