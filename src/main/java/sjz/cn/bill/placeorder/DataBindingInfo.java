package sjz.cn.bill.placeorder;

/**
 * Databinding 学习记录
 */
public class DataBindingInfo {
}
