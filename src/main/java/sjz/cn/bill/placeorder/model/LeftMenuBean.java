/*
 * Holds one left-menu entry as public fields: icon resource id, label, right-side hint text and
 * menu id.
 */
package sjz.cn.bill.placeorder.model;

/**
 * 左侧菜单的一项
 */
public class LeftMenuBean {
    public int iconId;//图标
    public String name;//名称
    public String tips;//右侧提示文字
    public int id;//菜单id

    public LeftMenuBean(int iconId, String name, String tips, int id) {
        this.iconId = iconId;
        this.name = name;
        this.tips = tips;
        this.id = id;
    }
}
