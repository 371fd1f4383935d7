/*
 * One callback with no arguments and no result, which implementers run when they are notified.
 */
package sjz.cn.bill.placeorder.mybox.model;

public interface BoxCallBack {

    void onBoxCallBack();
}
