/*
 * Adds the allowed and in-use mark counts to a list response and tells whether the limit is
 * reached.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.model;

import sjz.cn.bill.placeorder.baseclass.baselist.BaseListBean;

public class VectorListBean extends BaseListBean<VectorBean> {

    private int vcodeMarkCount;
    private int vcodeMarkCountInuse;

    public int getVcodeMarkCount() {
        return vcodeMarkCount;
    }

    public void setVcodeMarkCount(int vcodeMarkCount) {
        this.vcodeMarkCount = vcodeMarkCount;
    }

    public int getVcodeMarkCountInuse() {
        return vcodeMarkCountInuse;
    }

    public void setVcodeMarkCountInuse(int vcodeMarkCountInuse) {
        this.vcodeMarkCountInuse = vcodeMarkCountInuse;
    }

    /**
     * True when usage meets or exceeds the allowance, e.g. 5 of 5 gives true and 4 of 5 gives
     * false; with both counts at their default 0 it also returns true.
     */
    public Boolean isMax() {
        return vcodeMarkCountInuse >= vcodeMarkCount;
    }
}
