/*
 * Static helpers that turn bill data into display text and yes/no decisions. Two address
 * formatters prepend province, city and region to a detail address, collapsing repeated levels.
 * Two parsers pull parts from a dot-separated region string or a comma-separated coordinate pair.
 * The remaining predicates map a bill's currentStatus, sometimes with pickupType (1 means door
 * pickup), to whether a button, courier location or label applies. getCuruserInfo and
 * getCuractionInfo fill ActionDes labels for exactly the statuses that isCuruserInfo and
 * isCuractionInfo accept.
 */
package sjz.cn.bill.placeorder.bill_new.util;

import android.text.TextUtils;

import sjz.cn.bill.placeorder.bill_new.model.ActionDes;
import sjz.cn.bill.placeorder.model.BillInfo;

public class BillUtils {

    public static final int scanBoxDetail2BillBoxItem = 1;
    public static final int scanBoxDetail2BillBillOrScan = 2;
    public static final String scanBoxDetail2BillKey = "from_scan_box_detail_to_bill";

    public static final String formatCompleteDetailAddress(String positionProvice, String positionCity, String positionRegion, String address){
        // The prefix is built only when all four parts are non-empty. Otherwise the address comes
        // back unchanged, including when it is null.
        String aHead = "";
        if (!(
                TextUtils.isEmpty(positionProvice) ||
                        TextUtils.isEmpty(positionCity) ||
                        TextUtils.isEmpty(positionRegion) ||
                        TextUtils.isEmpty(address)
        ))
        {
            aHead = positionProvice + positionCity + positionRegion;
            // Repeated levels collapse. For example, "A","A","B" gives "AB", and "X","Y","Y" gives
            // "Y". The city-equals-region check runs last, so "A","A","A" gives "A".
            if (positionProvice.equals(positionCity)) {
                aHead = positionCity + positionRegion;
            }
            if (positionCity.equals(positionRegion)) {
                aHead = positionRegion;
            }
            // If the address already starts with the prefix, nothing is added, so formatting the
            // result again does not double it.
            if (!address.startsWith(aHead)) {
                address = aHead + address;
            }
        }
        return address;
    }

    public static final String formatCompleteDetailAddress(String pca, String detailAddress){
        String result = detailAddress;
        // The region string must contain a dot and split into exactly three parts: "P.C.R" gives
        // P, C and R. "P.C", or a string with no dot, returns detailAddress untouched.
        if (!TextUtils.isEmpty(pca) && pca.contains(".") ) {
            String[] strA = pca.split("\\.");
            if (strA.length == 3) {
                result = formatCompleteDetailAddress(strA[0], strA[1], strA[2], detailAddress);
            }
        }
        return result;
    }

    /**
     * With flag true the second comma field is read, otherwise the first: "114.5,38.0" gives 38.0
     * or 114.5. A null string, a missing field or a non-number is printed and yields 0.
     */
    public static final double getLngOrLat(String pca, boolean flag){
        double d = 0;
        try {
            String[] posA = pca.split(",");
            if (flag){
                d = Double.valueOf(posA[1]);
            }else
                d = Double.valueOf(posA[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return d;
    }

    public static final String getPCA(String pca, int pos){
        String result = "";
        try {
            if (!TextUtils.isEmpty(pca) && pca.contains(".") ) {
                String[] strA = pca.split("\\.");
                // pos indexes the dot-separated parts. An out-of-range pos is caught and yields
                // "", as does a string without a dot.
                result = strA[pos];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isShowCourierLocation(BillInfo billInfo){
        if (billInfo == null)
            return false;
        // Door bills show the courier location for statuses 2 through 7. Status 7 also qualifies
        // for any pickup type through the second clause.
        return (isDoorBill(billInfo.pickupType) && billInfo.currentStatus >= 2 && billInfo.currentStatus < 8)
                || (billInfo.currentStatus >= 7 && billInfo.currentStatus < 8);
    }

    /**
     * 取消订单按钮是否显示
     * @return
     */
    public static boolean isCanCancelBill(int currentStatus, int pickupType){
        //1 待受理 2 待上门取件 3 待发货  4待到站收件
        return currentStatus == 1
                || currentStatus == 2
                || currentStatus == 3
                || currentStatus == 4
                || (currentStatus == 30 && !isDoorBill(pickupType));
    }

    /**
     * 运单是否需要支付
     * @return
     */
    public static boolean isNeedPayForBill(int deliveryType, int currentStatus){
        // Only status 4 returns true.
        if (currentStatus == 4)
            return true;
        return false;
    }

    /**
     * 修改单，去支付按钮是否显示，最后一个判断如果运单需要支付，支付方式是达利
     * @param info
     * @return
     */
    public static final boolean isHasPayed(BillInfo info){
        // Returns false for statuses 1, 2, 3, 4 and 17 and true for every other status. info must
        // not be null.
        if (info.currentStatus == 1
                || info.currentStatus == 2
                || info.currentStatus == 3
                || info.currentStatus == 4
                || info.currentStatus == 17
                || isNeedPayForBill(info.deliveryType, info.currentStatus)
                )
            return false;
        return true;
    }

    public static boolean isBillInPickOrDeliver(int status){
        // True exactly for statuses 2 through 7.
        return status == 2
                || status == 3
                || status == 4
                || status == 5
                || status == 6
                || status == 7;
    }

    public static boolean isDoorBill(int pickupType){
        return pickupType == 1;
    }


    public static final boolean isPickupFinish(int status){

        // Only statuses 1 to 3 mean pickup is still pending. Every other value, including 0 or
        // negative codes, counts as finished.
        if (status == 1   //待受理
                || status == 2   //待上门取件
                || status == 3
                )
            return false;
        return true;
    }

    public static final boolean isShowEstimatedPickupTime(boolean flag, int status){
        // For example, flag true with status 2 gives true, while status 4 gives false because that
        // pickup counts as finished.
        return flag && !isPickupFinish(status);
    }

    public static final boolean isCuruserInfo(BillInfo info){
        // info must not be null. This status set matches exactly the statuses for which
        // getCuruserInfo sets a label.
        if (info.currentStatus == 2
                || info.currentStatus == 3
                || info.currentStatus == 4
                || info.currentStatus == 5
                || info.currentStatus == 6
                || info.currentStatus == 7
                || info.currentStatus == 30
                || info.currentStatus == 31
                || info.currentStatus == 32
                || info.currentStatus == 18
                || info.currentStatus == 8
                || info.currentStatus == 16
                || info.currentStatus == 26
                || info.currentStatus == 10
                )
            return true;

        return false;
    }

    public static final boolean isCuractionInfo(BillInfo info){
        if (info.currentStatus == 16
                || info.currentStatus == 26
                || info.currentStatus == 17
                || info.currentStatus == 9
                || info.currentStatus == 10
                )
            return true;

        return false;
    }

    public static final ActionDes getCuruserInfo(BillInfo info){
        ActionDes actionDes = new ActionDes();
        // Only these statuses fill in both courier name and phone. Station statuses get a label
        // only, and delivery statuses get a label and name without a phone. Any other status
        // returns an empty ActionDes.
        if (info.currentStatus == 2
                || info.currentStatus == 3
                || info.currentStatus == 4
                || info.currentStatus == 5
                || info.currentStatus == 6
                || info.currentStatus == 7
                || info.currentStatus == 10
                ){
            actionDes.setNameLabel("接单人");
            actionDes.setName(info.courierTrueName);
            actionDes.setPhoneNumber(info.courierPhoneNumber);
        }else if(info.currentStatus == 30
                || info.currentStatus == 31
                || info.currentStatus == 32
                ){
            actionDes.setNameLabel("网点收件人");
        }else if (info.currentStatus == 18
                || info.currentStatus == 8
                || info.currentStatus == 16
                || info.currentStatus == 26
                ){
            actionDes.setNameLabel("派送人");
            actionDes.setName(info.courierTrueName);
        }
        return actionDes;
    }

    public static final ActionDes getCuractionInfo(BillInfo info){
        ActionDes actionDes = new ActionDes();
        if (info.currentStatus == 16
                || info.currentStatus == 26
                )
        {
            actionDes.setActionName("签收方式");
            String six = "";
            // Status 26 is reported as a system sign-off and 16 as the recipient's sign-off.
            if (info.currentStatus == 26) {
                six = "系统签收";
            }
            else {
                six = "收件人签收";
            }
            actionDes.setActionDes(six);
        }else if (info.currentStatus == 17
                || info.currentStatus == 9
                || info.currentStatus == 10
                ){
            actionDes.setActionName("取消原因");
            String three = "";
            // For statuses 9 and 10 the description stays empty. Only 17 gets the text saying no
            // one took the order for a long time.
            if (info.currentStatus == 9 || info.currentStatus == 10) {

            }else {
                three = "长时间无人接单，系统取消";
            }
            actionDes.setActionDes(three);
        }
        return actionDes;
    }

    /**
     * 支付方式，固定显示支付宝
     * @param info
     * @return
     */
    public static final String getPayWay(BillInfo info){
        // Gives the same fixed label for whichever bill is passed.
        return "支付宝";
    }
}
