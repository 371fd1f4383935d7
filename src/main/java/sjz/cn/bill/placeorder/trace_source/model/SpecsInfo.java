/*
 * Serializable pair of a box specification name and its box count.
 */
package sjz.cn.bill.placeorder.trace_source.model;

import java.io.Serializable;

public class SpecsInfo implements Serializable{

    /**
     * 盒规格数量
     */
    public int boxCount;
    /**
     * 盒规格名称
     */
    public String specsType;


}
