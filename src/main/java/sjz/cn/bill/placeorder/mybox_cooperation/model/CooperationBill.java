/*
 * Serializable contract record filled from the server's JSON by Gson, with nested Box and
 * ActionListBean types for the contract's box lines and its action history. Helper methods turn
 * these into display text. getList expands the history by inserting a reason row after review
 * actions that carry a description. The two box helpers join each box's spec with its count or its
 * price into one slash-separated line.
 */
package sjz.cn.bill.placeorder.mybox_cooperation.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.common.Utils;

//合作的信息
public class CooperationBill implements Serializable{

    /**
     * Action codes found in ActionListBean.action; getAction maps each one to a time label.
     */
    public final static int ACION_CREATE_COO = 1;  //1. 经销商创建合同
    public final static int ACION_DEAL_COO = 2;   // 2-经销商审核合同
    public final static int ACION_CREATE_CERT = 3;   //3.经销商提交凭证
    public final static int ACION_DEAL_CERT = 4;     //4. 审核凭证
    public final static int ACION_DIVIDE_BOX = 5;    //5.经销商已分盒
    public final static int ACITON_CANCEL = 6;      //经销商取消合同
    public final static int ACTION_STOP = 7;        //7.手动停止

    public int contractId = -1;     //保存的是 contractID
    public String name;             //合同名字
    public List<Box> boxes;         //合同内的box信息
    public int contractType = 1;    //合同类型
    public int price = 0;           //一口价合同的返回的价格
    public int currentStatus = 0;   //目前合同的状态
    public String creationTime;
    public String startTime;
    public String endTime;
    public String updateTime;
    public String remarks;          //备注
    public String batchNumber;
    public int totalPrice = 0;      //合同总价
    public String firstProfitTime;
    public List<ActionListBean> actionList;     //合同行为信息
    public int totalProfit;

    public String description;

    public int authType;
    public int extraCount; // 多的数量
    public int invalidatedBoxCount; // 作废数量
    public int boxPrice;
    public String ensureBoxImageURL;

    //合同是否处于等待确认状态
    public boolean isWaitConfirm() {
        // Status 10 marks a contract awaiting confirmation; the list fragment hands such items to
        // the host activity instead of opening the detail screen.
        return currentStatus == 10;
    }

    public List<ActionListBean> getList() {
        List<ActionListBean> list = new ArrayList<ActionListBean>();

        // With no action list, an empty list is returned rather than null.
        if (actionList == null) {
            return list;
        }

        for (ActionListBean action : actionList) {
            list.add(action);
            //需要添加理由的 action
            if (!TextUtils.isEmpty(action.description) && (action.action == ACION_DEAL_COO || action.action == ACION_DEAL_CERT)) {
                // The inserted row has action -1, so getAction falls to its default label, and the
                // reason text goes where getTime reads it.
                list.add(new ActionListBean(-1, action.description));
            }
        }

        return list;
    }

    //得到合同的 box 规格与数量
    public String getContractBoxInfo() {
        String  strResult = "";

        if (boxes != null && boxes.size() > 0) {
            for (int i = 0; i < boxes.size(); i++) {
                CooperationBill.Box cb = boxes.get(i);
                if (!TextUtils.isEmpty(strResult)) {
                    strResult += "  /  ";
                }
                // Shows count plus extraCount; for example, a box with specsType A, count 10 and
                // extraCount 2 adds "A 12", and the next box follows after " / ".
                strResult += cb.specsType + " " + (cb.count + cb.extraCount);
            }
        }

        return strResult;
    }

    //得到合同的 box 售价信息
    public String getContractSellPriceInfo() {
        String  strResult = "";

        if (boxes != null && boxes.size() > 0) {
            for (int i = 0; i < boxes.size(); i++) {
                CooperationBill.Box cb = boxes.get(i);
                if (!TextUtils.isEmpty(strResult)) {
                    strResult += "  /  ";
                }
                // Each box's sellingPrice goes through Utils.changeF2YWithDecimal before it is
                // shown after the currency sign.
                strResult += cb.specsType + "  ￥" + Utils.changeF2YWithDecimal(cb.sellingPrice);
            }
        }

        return strResult;
    }

    public static class ActionListBean implements Serializable{
        public int action;
        public int actionTimes;
        public String description;
        public String creationTime;

        public ActionListBean(int action, String description) {
            this.action = action;
            // The second argument is stored in creationTime, not description, so getTime returns
            // it for the inserted reason rows.
            this.creationTime = description;
        }
        public ActionListBean() {
        }

        public String getAction(int contractType) {
            switch (action) {
                case ACION_CREATE_COO:
                    return "创建时间";
                case ACION_DEAL_COO:
                    // Contract type 1 gets a shorter review label than the other types.
                    return  contractType == 1 ? "审核时间" : "审核合同时间";
                case ACION_CREATE_CERT:
                    return "提交凭证时间";
                case ACION_DEAL_CERT:
                    return "审核凭证时间";
                case ACION_DIVIDE_BOX:
                    return "分配快盆时间";
                case ACITON_CANCEL:
                    return "取消时间";
                case ACTION_STOP:
                    return "合作结束时间";
                // Any code outside 1 to 7, including the -1 reason rows made by getList, gets the
                // review-result label.
                default:
                    return "审核结果";
            }
        }

        public String getTime() {
            return creationTime;
        }
    }

    //合同的快盒信息
    public static class Box implements Serializable {

        public int specsId = 0;             //盒子的ID
        public String specsType;            //盒子的名称
        public int sellingPrice = 0;        //售价
        public int count = 0;               //盒子数量
        /**
         * Added to count when getContractBoxInfo shows the number of boxes.
         */
        public int extraCount = 0;          //多出的盒子
        public List<String> zipCodes;       //邮编信息
    }
}
