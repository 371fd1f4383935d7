// Stand-in for mPaaS scan's MPScanResult (com.alipay.android.phone.scancode.export.adapter): a
// decoded code.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanResult {
    private final String text;
    private final MPRecognizeType recognizeType;

    public MPScanResult(String text, MPRecognizeType recognizeType) {
        this.text = text;
        this.recognizeType = recognizeType;
    }

    public String getText() {
        return text;
    }

}
