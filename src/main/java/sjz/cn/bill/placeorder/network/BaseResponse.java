/*
 * Base of every response model: returnCode decides the outcome, and getErrorInfo turns a null or
 * empty errInfo into an empty string.
 */
package sjz.cn.bill.placeorder.network;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResponse implements Serializable{
    public int returnCode; //0 正确返回，555 证书校验失败，非0 异常
    public String errInfo; //返回正确时为正确信息（非必返回），异常时为异常信息

    public String getErrorInfo() {
        return TextUtils.isEmpty(errInfo) ? "" : errInfo;
    }
}
