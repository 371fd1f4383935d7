/*
 * Models one entry in the payment record list: an id, an amount, a numeric paymentType compared
 * against the constants here, a creation time and a nested description of addresses and account
 * text. The type codes form two groups, SHARE_ and DEAL_, and some numbers appear in both (1 is
 * both SHARE_PAYTYPE_REGISTER and DEAL_PAYTYPE_STANDARD_SERVICE), so the meaning of a code depends
 * on which group the caller checks it against.
 */
package sjz.cn.bill.placeorder.mywallet.model;

public class DealDetailBean {
    public static final int SHARE_PAYTYPE_REGISTER = 1; //注册
    public static final int SHARE_PAYTYPE_INVITE_PLACEORDER = 2; //邀请下单
    public static final int SHARE_PAYTYPE_INVITE_DELIVERY = 3; //邀请配送
    public static final int SHARE_PAYTYPE_WITHDRAW = 20; //分享钱包转入主钱包

    public static final int DEAL_PAYTYPE_WITHDRAW = 0; //提现
    public static final int DEAL_PAYTYPE_STANDARD_SERVICE = 1; //标准钟点工
    public static final int DEAL_PAYTYPE_RECYCLEBOX = 2;  //收纳箱递送时用到的支付接口
    public static final int DEAL_PAYTYPE_IMMEDIATE_SERVICE = 4;  //立即钟点工
    public static final int DEAL_PAYTYPE_FSBOX_PROFIT = 5;   //收纳箱分成收入
    public static final int DEAL_PAYTYPE_CANCEL_BILL = 6;  //取消订单
    public static final int DEAL_PAYTYPE_PAY_FOR_BILL = 7;  //已计费订单支付
    public static final int DEAL_PAYTYPE_CONFIRM_BOX = 8;   // 品牌方确认收箱
    public static final int DEAL_PAYTYPE_CONFIRM_BOX_INCREMENT = 9;   //确认收箱追加费用支付
    public static final int DEAL_PAYTYPE_CONFIRM_BOX_EXTRA = 10;   //超出额外订单支付
    public static final int DEAL_PAYTYPE_SHARE_PLACEORDER = 11;   //分享下单
    public static final int DEAL_PAYTYPE_FSTOKEN_PROFIT = 12;   //收纳箱非合约客户Token转换

    public static final int DEAL_PAYTYPE_SHARE_DELIVERY = 22; //邀请送单

    public static final int DEAL_PAYTYPE_SUPPLIER_PROFIT = 50; //供应商收入

    public int paymentRecordId = 0;
    public int amount = 0;
    public int paymentType = 0;
    public String creationTime = "";
    public Des description;

    /**
     * Never returns null. A missing description yields a new Des with every field set to an empty
     * string, and that object is not stored, so each call on a null description builds another
     * one.
     */
    public Des getDescription() {
        return description == null ? new Des() : description;
    }

    /**
     * Records are equal when their paymentRecordId matches, so a record fetched again with
     * different amount or text still equals the earlier copy.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(!(obj instanceof DealDetailBean))
            return false;
        return paymentRecordId == ((DealDetailBean) obj).paymentRecordId;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing DealDetailBean;
     * getDescription creates its fallback through the current record.
     */
    public class Des {
        public String sourceAddress = "";
        public String sourceAddressDetail = "";
        public String sourceUserInputAddress = "";
        public String targetAddress = "";
        public String targetAddressDetail = "";
        public String targetUserInputAddress = "";
        public String address = "";
        public String addressDetail = "";
        public String userInputAddress = "";
        public String withDrawAccount = "";
        public String changeDescribe = "";
        public String lastZipCode = "";
        public String phoneNumber = "";
        public String remunerateTypeName = "";
    }
}
