/*
 * Serializable record of one box action, with two actor ids, a location and an update time.
 */
package sjz.cn.bill.placeorder.mybox.model;

import java.io.Serializable;

public class BoxAction implements Serializable {

    public int action = 0; //动作
    public int id = 0; //btype 操作人id
    public int id2 = 0; //btype2 操作人id
    public String location;
    public String updateTime;

}
