/*
 * Serializable coupon record with fields that are filled one by one; three methods turn couponType
 * and its limit fields into a label, a visibility flag and the amount text.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * 优惠劵
 */
public class CouponListBean implements Serializable{

    public int amountLimit;
    public int amountOrDiscount;
    public String couponName;
    public int couponType;
    public String invalidTime;
    public int upperLimit;
    public int useLimit;
    public int userCouponId;
    public int couponStatus;
    public int canUse;


    /**
     * Source-retained marker annotation with no members, so it performs no checks at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponType{

    }

    /**
     * 可使用
     */
    public static final int sCouponTypeCanuse = 1;
    /**
     * 我的优惠卷
     */
    public static final int sCouponTypeOwn = 2;

    /**
     * 判断优惠卷的类型
     * @return
     */
    public String getType(){

        // Starts empty, so any couponType other than 0, 1 or 2 produces an empty label.
        String type = "";

        switch (couponType){
            case 0:
                type = "全场通用";
                // A non-zero useLimit replaces the generic label with a threshold text built from
                // Utils.changeF2Y(useLimit).
                if(useLimit != 0){
                    type = "满" + Utils.changeF2Y(useLimit) + "可用";
                }
                break;
            case 1:
                type = "全场通用";
                // Here upperLimit only decides whether a cap is shown; the amount in the text
                // comes from amountLimit.
                if(upperLimit != 0){
                    type = "最高可免" + Utils.changeF2Y(amountLimit) + "元";
                }

                break;
            case 2:
                type = "全场通用";
                if(upperLimit != 0){
                    type = "最高可免" + Utils.changeF2Y(amountLimit) + "元";
                }
                break;
        }

        return type;
    }

    /**
     * 判断金额是否显示
     * @return
     */
    public boolean getVisible(){

        // Visible for type 0, visible for type 2 only when upperLimit is non-zero, and hidden for
        // type 1 and any other value.
        boolean isVisible = true;

        switch (couponType){
            case 0:

                break;
            case 2:
                if(upperLimit == 0){
                    isVisible = false;
                }
                break;
            default:
                isVisible = false;
                break;
        }

        return isVisible;
    }

    /**
     * 判断优惠卷展示的金额
     * @return
     */
    public String getAmountOrDiscount(){

        String numberText = "";

        switch (couponType){
            case 0:
                numberText = Utils.changeF2Y(amountOrDiscount) + "";
                break;
            case 1:
                // Dividing by 10.0 keeps the fraction, e.g. amountOrDiscount 85 gives 8.5 and the
                // text 8.5折, where integer division would give 8.
                double zhekou = amountOrDiscount / 10.0;
                numberText = zhekou + "折";
                break;
            case 2:
                // In type 2 a zero upperLimit shows the full-waiver text instead of a number.
                if(upperLimit == 0){
                    numberText = "全免";
                }else{
                    numberText = Utils.changeF2Y(amountLimit) + "";
                }
                break;

        }

        return numberText;
    }
}
