/*
 * Describes one box size: its spec type, a box count with a limit, and count and used-count
 * fields, plus a flag that marks the entry as a title row rather than a data row.
 */
package sjz.cn.bill.placeorder.bill_new.model;

import java.io.Serializable;

public class BoxSpecsInfoBean implements Serializable {
    /**
     * Defaults to false, so every constructor builds an ordinary row; only setTitle turns it into
     * a title.
     */
    public boolean isTitle = false;
    public String specsType;
    public int boxCount;
    public int boxCountMax;
    public int count;
    public int useCount;


    public BoxSpecsInfoBean() {
    }

    /**
     * Fields a constructor does not set keep the int default 0, so this form leaves count and
     * useCount at 0, and the two-argument form below also leaves boxCountMax at 0.
     */
    public BoxSpecsInfoBean(int boxCountMax, String specsType, int boxCount) {
        this.boxCountMax = boxCountMax;
        this.specsType = specsType;
        this.boxCount = boxCount;

    }

    public BoxSpecsInfoBean(String specsType, int boxCount) {
        this.specsType = specsType;
        this.boxCount = boxCount;
    }

    public BoxSpecsInfoBean(String specsType, int boxCount,int uesrCount) {
        this.specsType = specsType;
        this.boxCount = boxCount;
        this.useCount =uesrCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public int getboxCountMax() {
        return boxCountMax;
    }

    public void setboxCountMax(int boxCountMax) {
        this.boxCountMax = boxCountMax;
    }

    public String getSpecsType() {
        return specsType;
    }

    public void setSpecsType(String specsType) {
        this.specsType = specsType;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }
}
