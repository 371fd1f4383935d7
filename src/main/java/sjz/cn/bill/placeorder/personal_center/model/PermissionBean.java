/*
 * One permission type from the server: its id, display name and description.
 */
package sjz.cn.bill.placeorder.personal_center.model;

import java.io.Serializable;

public class PermissionBean implements Serializable {

    public int actionId;
    public String actionName;
    public String description;
}
