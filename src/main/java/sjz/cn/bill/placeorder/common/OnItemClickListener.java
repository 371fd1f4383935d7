/*
 * Callback that receives the position of a clicked item.
 */
package sjz.cn.bill.placeorder.common;

public interface OnItemClickListener {
    void onClick(int position);
}
