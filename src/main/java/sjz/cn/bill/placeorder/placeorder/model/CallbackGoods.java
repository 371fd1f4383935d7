/*
 * Callback interface that hands one string result back to its caller.
 */
package sjz.cn.bill.placeorder.placeorder.model;

/**
 * 商品选弹窗回调
 */
public interface CallbackGoods {
    void onCallback(String str);
}
