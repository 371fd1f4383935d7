/*
 * Empty public class; it declares no fields, methods or behavior.
 */
package sjz.cn.bill.placeorder;

public class DataBindingTriggerClass {
}
