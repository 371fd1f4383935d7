// Stand-in for Baidu OCR's OCR (com.baidu.ocr.sdk), a cloud service that Maven Central does not
// serve. Plain stand-in: there is no OCR service to reach, so signing in and recognition answer
// with an OCRError (on a worker thread, as the cloud answer would come) and never with a result.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    /** Code of every answer of this stand-in: the OCR service is not reachable. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static OCR sInstance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        answerError(listener, "OCR 服务不可用，无法获取授权");
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        answerError(listener, "OCR 服务不可用，无法获取授权");
    }

    /** The license the local quality check needs; there is none without the service. */
    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        answerError(listener, "OCR 服务不可用，无法识别身份证");
    }

    public void release() {
    }

    private static <T> void answerError(final OnResultListener<T> listener, final String message) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(ERROR_SERVICE_UNAVAILABLE, message));
            }
        }, "ocr-standin").start();
    }
}
