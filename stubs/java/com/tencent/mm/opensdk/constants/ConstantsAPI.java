// Stand-in for the WeChat OpenSDK's ConstantsAPI (com.tencent.mm.opensdk.constants), billing: the kind
// of an answer to a pay request.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
