package sjz.cn.bill.placeorder.coupon.model;

import java.io.Serializable;

public class Coupon implements Serializable {
    public static final int COUPON_FULL_REDUCTION = 0;// 满减
    public static final int COUPON_DISCOUNT = 1;// 全部折扣
    public static final int COUPON_FREE = 2;// 免单

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every Coupon is
     * created with these two flags.
     */
    public Coupon(boolean isEnableTitle, boolean isDisenabledCouponTitle) {// 用作“可使用”或“不可使用”优惠券的标题项
        this.isEnabledTitle = isEnableTitle;
        this.isDisenabledTitle = isDisenabledCouponTitle;
    }

    public boolean isEnabledTitle = false;// 是否为“可使用的优惠券”的标题控件。
    public boolean isDisenabledTitle = false;// 是否为“不可使用的优惠券”的标题控件。

    public int canUse = 0;//1 可用，0不可用

    public int userCouponId = 0;//用户优惠券ID
    public String couponName;//优惠券名称
    /**
     * -1 matches none of the three type constants until a real type is assigned.
     */
    public int couponType = -1;      //优惠券类型
    public int amountOrDiscount = 0;//立减金额或折扣   例如：5折：5
    public int useLimit = 0;//立减金额使用条件，满X元可用
    public int amountLimit = 0; // 满减优惠券时放抵扣金额，折扣优惠券时放最高抵扣金额
    public String invalidTime;//过期时间
    public int couponStatus = 0;// 优惠券状态：1 可用，0 过期，2已使用
    /**
     * The default is 1, so a cap is shown unless this is set to 0.
     */
    public int upperLimit = 1;// 抵扣限制，抵扣额是否是有上限，默认有上限；0 无限制 ,1 有限制，比如最高抵扣5元
}
