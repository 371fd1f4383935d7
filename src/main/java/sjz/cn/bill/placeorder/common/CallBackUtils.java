/*
 * Declares a single no-argument callback with no return value.
 */
package sjz.cn.bill.placeorder.common;

public interface CallBackUtils {
    void onCallback();
}
