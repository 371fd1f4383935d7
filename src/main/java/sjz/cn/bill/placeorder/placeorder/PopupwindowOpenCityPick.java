package sjz.cn.bill.placeorder.placeorder;

import android.content.Context;

import sjz.cn.bill.placeorder.mybox_activitybuybox.PopupwindowAddressPick;

/**
 * 填写地址页的省市区选择弹窗，与 PopupwindowAddressPick 相同（监听接口 OnSelectedListener 也继承自它）；
 * 是否开通服务在保存地址时由 check_opened_region 检查
 */
public class PopupwindowOpenCityPick extends PopupwindowAddressPick {

    public PopupwindowOpenCityPick(Context context) {
        super(context);
    }
}
