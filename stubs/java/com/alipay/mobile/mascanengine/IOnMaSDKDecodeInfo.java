// Stand-in for mPaaS scan engine's IOnMaSDKDecodeInfo (com.alipay.mobile.mascanengine): decode
// progress reports of the camera engine. The stand-in scanner has no camera engine and never calls it.
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetAvgGray(int avgGray);

    void onGetMaPosition(int x, int y, int size);

    void onGetMaProportion(float proportion);

    void onGetMaProportionAndSource(float proportion, int source);

    void onGetRecognizeStage(int stage);

    void onGetWhetherFrameBlur(float blur, float threshold, boolean isBlur);

    void onGetWhetherFrameBlurSVM(boolean isBlur, long start, long end);

    void onLostMaPosition();
}
