/*
 * Holds the five text fields of a scene description, and every getter returns an empty string in
 * place of null, so callers can display or join the value without a null check.
 */
package sjz.cn.bill.placeorder.bill_new.model;

public class ActionDes {
    String name;//场景直呼用户姓名
    String phoneNumber;//场景直呼用户电话
    String nameLabel;//场景直呼用户标签
    String actionName;//场景描述
    String actionDes;//场景内容


    /**
     * The setters store null as given; only reading converts it, so the field itself can still be
     * null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNameLabel() {
        return nameLabel == null ? "" : nameLabel;
    }

    public void setNameLabel(String nameLabel) {
        this.nameLabel = nameLabel;
    }

    public String getActionName() {
        return actionName == null ? "" : actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionDes() {
        return actionDes == null ? "" : actionDes;
    }

    public void setActionDes(String actionDes) {
        this.actionDes = actionDes;
    }
}
