// Stand-in for the WeChat OpenSDK's BaseResp (com.tencent.mm.opensdk.modelbase), billing: the answer
// WeChat hands back to the app (its kind and result code).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    /** The user left the payment in WeChat without paying. */
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
