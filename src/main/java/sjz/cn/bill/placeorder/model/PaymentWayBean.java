/*
 * One payment option row: an icon resource id, display text and explanation, a selected flag and
 * an option id. The getters and setters expose these fields.
 */
package sjz.cn.bill.placeorder.model;

import sjz.cn.bill.placeorder.R;

public class PaymentWayBean {


    /**
     * The default icon is always replaced, because the only constructor assigns this field.
     */
    public int iamgeId = R.drawable.icon_payment_way;//图像文件id
    public String payWay, payWayExplain;//支付显示，支付方式说明。
    public boolean isChecked = false;//是否被选中
    public int payWayId = 0;//支付方式id

    public PaymentWayBean(int iamgeId, String payWay, String payWayExplain, boolean isChecked, int payWayId) {
        this.iamgeId = iamgeId;
        this.payWay = payWay;
        this.payWayExplain = payWayExplain;
        this.isChecked = isChecked;
        this.payWayId = payWayId;
    }

    public int getIamgeId() {
        return iamgeId;
    }

    public void setIamgeId(int iamgeId) {
        this.iamgeId = iamgeId;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWayExplain() {
        return payWayExplain;
    }

    public void setPayWayExplain(String payWayExplain) {
        this.payWayExplain = payWayExplain;
    }

    /**
     * Only this flag changes when a row is selected. Keeping a single checked row across a list is
     * left to the caller.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(int payWayId) {
        this.payWayId = payWayId;
    }
}
