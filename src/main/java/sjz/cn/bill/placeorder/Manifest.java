/*
 * Exposes the JPUSH_MESSAGE permission string as a compile-time constant.
 */
package sjz.cn.bill.placeorder;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "sjz.cn.bill.placeorder.permission.JPUSH_MESSAGE";
    }
}
