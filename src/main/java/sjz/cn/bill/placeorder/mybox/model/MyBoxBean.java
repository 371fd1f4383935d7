/*
 * Serializable box owned by the user, with helpers that turn the numeric status into a display
 * label, cut the buy time down to a date, and check whether the use count has reached its maximum.
 */
package sjz.cn.bill.placeorder.mybox.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyBoxBean implements Serializable {
    public int labelId = 0;
    public String zipCode = "";
    public String lastZipCode = "";
    public String specsType = "";
    public int currentStatus = 0; //当前状态 0-空闲中 1-使用中 2-逾期或遗失 3-待评估
    public int profit = 0;
    public int usedCount = 0;
    public int maxUsedCount = 0;
    public String buyTime = "";

    /**
     * Statuses 2 and 3 share one label, and any value outside 0 to 3, such as -1, gets the default
     * label.
     */
    public String getCurrentStatusDescribe() {
        switch (currentStatus) {
            case 0:
                return "空闲中";
            case 1:
                return "使用中";
            case 2:
            case 3:
                return "异常";
            default:
                return "待运营";
        }
    }

    public String getTimeString() {
        String timeString = "";
        try {
            // buyTime must match yyyy-MM-dd HH:mm:ss; if it does not parse, the stack trace is
            // printed and an empty string is returned.
            Date buyDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(buyTime);
            timeString = new SimpleDateFormat("yyyy-MM-dd").format(buyDate.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeString;
    }

    public boolean isMaxUsed() {
        // With 0 used out of a maximum of 0 this returns false, so a zero maximum never counts as
        // reached.
        return usedCount == maxUsedCount && maxUsedCount != 0;
    }

}
