/*
 * Response model for a parcel's tracking data, which carries the courier, status and company
 * fields plus the list of trace entries. Each String getter returns an empty string in place of
 * null, so bound views can show the value without a null check. The company code getter also wraps
 * a present code in parentheses for display, while the list getter returns the raw field and can
 * yield null.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace.model;

import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class ExpressBean extends BaseResponse {

    public String expressCode;//快递单号
    public String courier;//快递员
    public String courierPhone;//快递员电话
    public String statusName;//状态
    public String updateTime;//状态更新时间
    public String expressCompany;//快递公司
    public String expressCompanyCode;
    public List<ExpressItemBean> list;

    public String getExpressCode() {
        return expressCode == null ? "" : expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getCourier() {
        return courier == null ? "" : courier;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public String getCourierPhone() {
        return courierPhone == null ? "" : courierPhone;
    }

    public void setCourierPhone(String courierPhone) {
        this.courierPhone = courierPhone;
    }

    public String getStatusName() {
        return statusName == null ? "" : statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getUpdateTime() {
        return updateTime == null ? "" : updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getExpressCompany() {
        return expressCompany == null ? "" : expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressCompanyCode() {
        // A null code yields "", and any other value, including an empty one, is wrapped, so "ABC"
        // becomes "(ABC)" and "" becomes "()".
        return expressCompanyCode == null ? "" : "(" + expressCompanyCode + ")";
    }

    public void setExpressCompanyCode(String expressCompanyCode) {
        this.expressCompanyCode = expressCompanyCode;
    }

    /**
     * Unlike the String getters, this has no null fallback, so callers must handle a missing list.
     */
    public List<ExpressItemBean> getList() {
        return list;
    }

    public void setList(List<ExpressItemBean> list) {
        this.list = list;
    }
}
