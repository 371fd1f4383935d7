/*
 * Wraps a list of ScanPostBoxInfo in one Serializable object; serializing it also needs every
 * non-null element to be serializable.
 */
package sjz.cn.bill.placeorder.placeorder.adapter;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.placeorder.model.ScanPostBoxInfo;

public class ScanAddListBean implements Serializable {

    public List<ScanPostBoxInfo> list;

    public ScanAddListBean(List<ScanPostBoxInfo> list) {
        this.list = list;
    }
}
