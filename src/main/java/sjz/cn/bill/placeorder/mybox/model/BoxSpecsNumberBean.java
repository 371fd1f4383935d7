/*
 * Serializable pair of a box specs type and the number of boxes of that type, read and written
 * through getters and setters.
 */
package sjz.cn.bill.placeorder.mybox.model;

import java.io.Serializable;

/**
 * 资产专用：每种规格箱子的数量
 */

public class BoxSpecsNumberBean implements Serializable {
    /**
     * Starts as null, and getSpecsType returns it as it is, unlike BoxInfo.getSpecsType, which
     * turns null into an empty string.
     */
    private String specsType;
    private int boxSpecsCount;

    public String getSpecsType() {
        return specsType;
    }

    public void setSpecsType(String specsType) {
        this.specsType = specsType;
    }

    public int getBoxSpecsCount() {
        return boxSpecsCount;
    }

    public void setBoxSpecsCount(int boxSpecsCount) {
        this.boxSpecsCount = boxSpecsCount;
    }
}
