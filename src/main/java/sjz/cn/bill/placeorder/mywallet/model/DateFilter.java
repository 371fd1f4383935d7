/*
 * Holds an optional start and end date and formats either one on request, returning an empty
 * string when that date is unset. Two filters are compared by their dates formatted with the
 * default yyyy-MM-dd pattern.
 */
package sjz.cn.bill.placeorder.mywallet.model;

import android.text.TextUtils;

import java.util.Date;

import sjz.cn.bill.placeorder.common.Utils;

public class DateFilter {
    private Date startDate;
    private Date endDate;

    public DateFilter() {
    }

    public DateFilter(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getStartDateStr() {
        if(startDate == null)
            return "";
        return Utils.getDateFormat(startDate, "yyyy-MM-dd");
    }

    public String getStartDateStr(String pattern) {
        if(startDate == null)
            return "";
        return Utils.getDateFormat(startDate, pattern);
    }

    public String getEndDateStr() {
        if(endDate == null)
            return "";
        return Utils.getDateFormat(endDate, "yyyy-MM-dd");
    }

    public String getEndDateStr(String pattern) {
        if(endDate == null)
            return "";
        return Utils.getDateFormat(endDate, pattern);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the strings from the default-pattern getters, so two filters with both dates
        // unset are equal because each side yields empty strings.
        if(obj != null && obj instanceof DateFilter) {
            return TextUtils.equals(getStartDateStr(),((DateFilter) obj).getStartDateStr())
                    && TextUtils.equals(getEndDateStr(),((DateFilter) obj).getEndDateStr());
        }
        // Any other object, including null, falls back to identity comparison, which cannot match
        // here.
        return super.equals(obj);
    }
}
