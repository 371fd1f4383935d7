/*
 * Adds the detail part of a trace record to the list fields it inherits: photos, where the goods
 * came from, remark, product count, company data and packaging data. All of these are
 * Serializable.
 */
package sjz.cn.bill.placeorder.trace_source.model;

import java.io.Serializable;
import java.util.List;

/**
 * 溯源信息
 */

public class TraceSourceDetailBean extends TraceSourceListBean implements Serializable{

    /**
     * 图片照片信息
     */
    public List<PhotoInfo> imageInfo_list;
    /**
     * 商品来源地描述
     */
    public String sourceAddress;
    /**
     * 备注信息
     */
    public String remark;
    /**
     * 商品数量
     */
    public int productCount;
    /**
     * 企业信息
     */
    public CompanyInfo companyInfo;
    /**
     * 包装信息
     */
    public PackInfo packInfo;

    /**
     * CompanyInfo and PackInfo are non-static inner classes. Each instance therefore holds a
     * reference to an enclosing TraceSourceDetailBean, can only be created through one, and
     * serializing it also serializes that outer bean.
     */
    public class CompanyInfo implements Serializable{
        /**
         * 公司名称
         */
        public String companyName;
        /**
         * 公司地址
         */
        public String companyAddress;
        /**
         * 经营法人
         */
        public String companyLegalPerson;
        /**
         * 企业地址描述
         */
        public String companyAddressDetail;
    }

    /**
     * Groups the packaging data: the total number of boxes, the counts per specification as
     * SpecsInfo, and the details of each box as BoxProductInfo.
     */
    public class PackInfo implements Serializable{
        /**
         * 盒个数
         */
        public int totalBoxCount;
        /**
         * 规格信息
         */
        public List<SpecsInfo> specsInfo_list;
        /**
         * 包装信息
         */
        public List<BoxProductInfo> boxInfo_list;
    }
}
