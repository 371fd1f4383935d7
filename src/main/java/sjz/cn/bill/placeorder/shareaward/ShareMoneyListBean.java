/*
 * Response of the share-income record query: the BaseResponse fields plus the page of
 * DealDetailBean entries in list.
 */
package sjz.cn.bill.placeorder.shareaward;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.mywallet.model.DealDetailBean;
import sjz.cn.bill.placeorder.network.BaseResponse;

public class ShareMoneyListBean extends BaseResponse implements Serializable {
    List<DealDetailBean> list;
}
