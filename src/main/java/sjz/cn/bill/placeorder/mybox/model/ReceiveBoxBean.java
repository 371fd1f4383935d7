/*
 * Serializable record of a received box whose receive time can be cut down to a date.
 */
package sjz.cn.bill.placeorder.mybox.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceiveBoxBean implements Serializable {
    public int labelId;
    public String zipCode;
    public String specsType;
    public String lastZipCode;
    public int currentStatus; //当前状态 0-空闲中 1-使用中 2-逾期或遗失 3-待评估
    public String receiveTime;

    public String getTimeString() {
        String timeString = "";
        try {
            // receiveTime must match yyyy-MM-dd HH:mm:ss; if it does not parse, the stack trace is
            // printed and an empty string is returned instead of a date.
            Date buyDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(receiveTime);
            timeString = new SimpleDateFormat("yyyy-MM-dd").format(buyDate.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeString;
    }
}
