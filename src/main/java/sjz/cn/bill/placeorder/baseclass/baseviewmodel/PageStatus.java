/*
 * Enum with no constants, so no value of it can exist.
 */
package sjz.cn.bill.placeorder.baseclass.baseviewmodel;

public enum  PageStatus{
}
