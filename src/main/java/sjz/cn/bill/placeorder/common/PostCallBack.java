/*
 * Callback that receives a response as a JSON string on success.
 */
package sjz.cn.bill.placeorder.common;

public interface PostCallBack {
    public void onSuccess(String jsonObj);
}
