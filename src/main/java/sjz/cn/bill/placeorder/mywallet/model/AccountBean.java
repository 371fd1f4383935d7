package sjz.cn.bill.placeorder.mywallet.model;

public class AccountBean {
    public int withDrawAccountId = -1;
    public int isDefault = 0;
    public String alipayAccount = null;

    /**
     * Only the value 1 marks the default account; any other value, including the initial 0, means
     * not default.
     */
    public boolean isDefaultAccount() { return isDefault == 1;}
}
