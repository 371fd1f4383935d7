/*
 * Serializable box entry whose numbers start at 0 and whose strings start empty, so a new instance
 * holds no null strings.
 */
package sjz.cn.bill.placeorder.mybox.model;

import java.io.Serializable;

public class BoxInfoList implements Serializable {
    public int labelId = 0;
    public String lastZipCode = "";
    public String specsType = "";
    public int currentStatus = 0; //当前状态 0-使用中 1-空闲中
    public String rentTime = "";
    public String returnTime = "";
    public int profit = 0;
}
