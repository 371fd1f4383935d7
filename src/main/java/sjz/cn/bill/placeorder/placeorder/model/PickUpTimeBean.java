/*
 * Serializable pickup time slot that holds a day code and time text; getDay turns the day code
 * into a label.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import java.io.Serializable;

/**
 * 取件时间
 */
public class PickUpTimeBean implements Serializable {

    /**
     * 2 表示明天, 3 表示后天, 其他表示当天
     */
    public int day = 0;
    /**
     * "16:15 ~ 16:20"
     */
    public String time;

    public String timeData;

    public String getDay(){

        String text = "今天";
        // Day 1 and any other unlisted value keep the default today label, e.g. day 5 returns 今天.
        switch (day){
            case 0:
                text = "今天";
                break;
            case 2:
                text = "明天";
                break;
            case 3:
                text = "后天";
                break;
        }

        return text;
    }

    public PickUpTimeBean(String text){
        this.timeData = text;
    }

    public PickUpTimeBean(){

    }
}
