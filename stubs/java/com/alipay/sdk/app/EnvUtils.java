// Stand-in for the Alipay SDK's EnvUtils (com.alipay.sdk.app): which Alipay environment PayTask uses.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static EnvEnum sEnv = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum env) {
        sEnv = env;
    }

}
