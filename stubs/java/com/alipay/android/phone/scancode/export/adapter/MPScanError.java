// Stand-in for mPaaS scan's MPScanError (com.alipay.android.phone.scancode.export.adapter): a camera
// or scan failure.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanError {
    private final int code;
    private final String msg;

    public MPScanError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

}
