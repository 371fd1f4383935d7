/*
 * Holds one box-purchase bill: sender, receiver, box size and logistics details on top of
 * BuyBoxBill's fields, plus its timeline of status steps. The two getters split action_list at
 * action code 5. Codes below 5 form the purchase timeline in their stored order, and codes 5 and
 * up form the send-back timeline sorted by code.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoxBillInfo extends BuyBoxBill implements Serializable {
    public String senderProvinceRegion;
    public String senderCityRegion;
    public String senderAreaRegion;
    public String senderAddress;
    public String senderName;
    public String senderPhoneNumber;

    public String targetProvinceRegion;
    public int targetProvinceRegionId;
    public String targetCityRegion;
    public int targetCityRegionId;
    public String targetAreaRegion;
    public int targetAreaRegionId;
    public String targetAddress;
    public String receiverName;
    public String receiverPhoneNumber;


    public int boxSpecsId;
    public String boxSpecsSize;
    public String remarks;

    public List<StatusTime> action_list;//商户一共经历了哪几个步骤
    public String logisticsNumber;//物流编号
    public String logisticsCompanyName;//快递公司名称
    public String sendBackImageURL;


    public List<StatusTime> getAction_list_buy_box() {
        List<StatusTime> list = new ArrayList<>();
        for (StatusTime time : action_list) {
            if (time.action < 5) {
                list.add(time);
            }
        }
        return list;
    }


    public List<StatusTime> getAction_list_send_back() {
        List<StatusTime> list = new ArrayList<>();
        for (StatusTime time : action_list) {
            if (time.action >= 5) {
                list.add(time);
            }
        }

        // Collections.sort is stable, so entries with equal codes keep their stored order; e.g.
        // codes 6, 5, 6 become 5, 6, 6.
        Collections.sort(list, new Comparator<StatusTime>() {
            @Override
            public int compare(StatusTime left, StatusTime right) {
                return left.action - right.action;
            }
        });
        return list;
    }


    /**
     * Pairs an action code with the time it happened, held as text.
     */
    public class StatusTime implements Serializable {
        public int action;//操作码
        public String time;//操作时间
    }
}
