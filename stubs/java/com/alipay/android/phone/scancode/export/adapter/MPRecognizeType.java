// Stand-in for mPaaS scan's MPRecognizeType (com.alipay.android.phone.scancode.export.adapter): the
// kinds of code to look for.
package com.alipay.android.phone.scancode.export.adapter;

public enum MPRecognizeType {
    QR_CODE, BAR_CODE, DM_CODE, PDF417_CODE
}
