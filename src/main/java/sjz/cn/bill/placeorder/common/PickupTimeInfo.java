/*
 * Serializable holder of a pickup date-time string and its display label, which defaults to empty.
 */
package sjz.cn.bill.placeorder.common;

import java.io.Serializable;

public class PickupTimeInfo implements Serializable {
    public String strDateTime;
    public String strDateTimeDes = "";//下单时，发货日期所展示文字介绍：日期、今天、后天
}
