/*
 * Fixed int ids, one per name, in the form of a data-binding BR class, with _all as 0.
 */
package sjz.cn.bill.placeorder;

public class BR {
    public static final int _all = 0;

    public static final int listModel = 1;
    public static final int vecoter = 2;

    public static final int vectorlist = 3;
    public static final int viewmodel = 4;
    public static final int vm = 5;

}
