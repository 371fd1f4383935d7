/*
 * Order data model, filled from a server response (it extends BaseResponse) and moved between
 * screens as a Serializable. The string getters turn null into "", so callers can join them
 * without null checks. Coordinates and province/city/area are derived on first read from the
 * compact sourceLocation/targetLocation and sourceDistrict/targetDistrict fields and cached in
 * their own fields. The setters write both forms, so the split fields and the district string stay
 * in step. resetSomeArgs clears identity and status so the same instance can be submitted again as
 * a new order.
 */
package sjz.cn.bill.placeorder.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.bill_new.model.Label;
import sjz.cn.bill.placeorder.bill_new.util.BillUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.network.BaseResponse;

public class BillInfo extends BaseResponse implements Serializable {

    public int userBillId = 0;//订单id
    public int currentStatus = 0;//送货员当前状态
    public int payedPrice = 0;
    public int price = 0;

    public String goodsTypeOther;
    public String sourceLocation;//json数组
    public int sourceAddressId;
    public String sourceContactName;
    public String sourceContactPhoneNumber;
    public String sourceAddress;
    public String sourceAddressUserInput;
    public String sourceAddressDetail;
    public String estimatedPickupTime;
    public String targetLocation;
    public int targetAddressId;
    public String targetContactName;//收货人姓名
    public String targetContactPhoneNumber;//收货人号码
    public String targetAddress;
    public String targetAddressUserInput;
    public String targetAddressDetail;
    public int pickupType;
    public int senderId;
    public int specsId = -1;
    public String specsType;
    public String goodsRemarks;
    public String billCode;
    public String lastZipCode = "";
    public String billLastZipCode;

    /**
     * Compact district text; the province, city and area getters take parts 0, 1 and 2 of it when
     * their own field is empty.
     */
    public String sourceDistrict;
    public String targetDistrict;

    public String zipCode;

    public String lockCode = null;

    public int goodsWeight = 0;//kg

    public String sourceCity;//这几个参数为本地拼接，因为后台返回为sourceDistrict
    public String sourceProvince;
    public String sourceArea;
    public float sourceLongitude;
    public float sourceLatitude;
    public String targetCity;//这几个参数为本地拼接，因为后台返回为targetDistrict
    public String targetProvince;
    public String targetArea;
    public float targetLongitude;
    public float targetLatitude;

    public int distance = 0;
    public int estimatedPrice;
    public int expressPlatformType = 1;//快递公司种类
    public int labelId = 0;
    public String billQRcode;//添加外卖时，需要上传箱子二维码
    public String goodsImageLocation;//图片被删除时
    public String goodsImageLocationDes;//base64 图片| MD5值 | zipCode |
    public int packageType = 1;
    public int permitSignBill = 0;


    public int billType;
    public String renterName;//配送员姓名
    public String renterPhoneNumber;
    public double courierMainRateStar;
    public String creationTime;//时间YY/MM/dd HH:mm(仅取时分秒)
    public String courierCurrentLocation;//配送员当前位置
    public String courierPhoneNumber;//配送员手机号码
    public String courierHeaderImageURL;//配送员头像地址
    public String courierTrueName;//配送员姓名
    public int deliverymanId;

    //expressCode、packageType均为抢菜时需要传的列
    public String expressCode;

    //二维码图片 base64 |  md5 值 | zipCode
    public String boxImageURL;
    //取件凭证图片
    public String pickupImageURL;
    //物品图片地址
    public String goodsImageURL;

    /**
     * goodsType and goodsTypeIds are copied by reference into GoodsInfo, so changes through either
     * object show in both.
     */
    public List<String> goodsType;
    public List<Integer> goodsTypeIds;
    public List<Label> labels;

    public int deliveryType =1;

    //转运点线下自提单的转运点名字
    public String nodalpointName;

    //旧版接口字段（旧页面仍在使用）
    public int billId, objectWeight, isUseSenderBox, deliverymanBillCount, boxSpecsId, isShared;
    public String senderName, senderPhoneNumber, receiverName, receiverPhoneNumber, sourceUserInputAddress, targetUserInputAddress;
    public String rapidPickUpTime, beginPickUpTime, completePickUpTime, remarks, signCode, boxSpecsType, boxCode;
    public String deliverymanTrueName, deliverymanPhoneNumber, deliverymanHeaderImageURL, customsLockPath1;
    public String signLockCode, signLockZipCode, signLockPwd;
    public double deliverymanMainRateStar;

    public BillInfo(){
    }

    /**
     * Scans labels in list order and returns the first whose labelType is 100 or 101. It returns
     * null for a null or empty list or when no label matches.
     */
    public Label getTokenLabel(){
        if(labels == null || labels.size() <= 0){
            return null;
        }
        for(int i = 0;i<labels.size();i++){
            Label label = labels.get(i);
            if(label.labelType == 100 || label.labelType == 101){
                return label;
            }
        }
        return null;
    }

    /**
     * Same scan as getTokenLabel but for labelType 1. A null or empty list gives null.
     */
    public Label getBoxLabel(){
        if(labels == null || labels.size() <= 0){
            return null;
        }
        for(int i = 0;i<labels.size();i++){
            Label label = labels.get(i);
            if(label.labelType == 1){
                return label;
            }
        }
        return null;
    }

    /**
     * Returns "" for null, so the combined name-and-phone strings never contain the text "null".
     */
    public String getSourceContactName() {
        return sourceContactName == null ? "" : sourceContactName;
    }

    public String getSourceContactPhoneNumber() {
        return sourceContactPhoneNumber == null ? "" : sourceContactPhoneNumber;
    }

    public String getSourceContactNameAndPhone(){
        return getSourceContactNameAndPhone(false);
    }

    /**
     * With masking, the raw phone field is passed to Utils.setNameSecret rather than the null-safe
     * getter. Without masking, a missing name and a missing phone give " ".
     */
    public String getSourceContactNameAndPhone(boolean setPhoneSecret){
        if(setPhoneSecret){
            return getSourceContactName() + " " + Utils.setNameSecret(sourceContactPhoneNumber);
        }else{
            return getSourceContactName() + " " + getSourceContactPhoneNumber();
        }
    }

    public String getTargetContactName() {
        return targetContactName == null ? "" : targetContactName;
    }

    public String getTargetContactPhoneNumber() {
        return targetContactPhoneNumber == null ? "" : targetContactPhoneNumber;
    }

    public String getTargetContactNameAndPhone(){
        return getTargetContactNameAndPhone(false);
    }

    public String getTargetContactNameAndPhone(boolean setPhoneSecret){
        if(setPhoneSecret){
            return getTargetContactName() + " " + Utils.setNameSecret(targetContactPhoneNumber);
        }else{
            return getTargetContactName() + " " + getTargetContactPhoneNumber();
        }
    }

    public String getSourceAddress() {
        return sourceAddress == null ? "" : sourceAddress;
    }

    public String getSourceAddressUserInput() {
        return sourceAddressUserInput == null ? "" : sourceAddressUserInput;
    }

    /**
     * Plain concatenation with no separator, for example "Main St" + "Gate 3" gives "Main StGate
     * 3".
     */
    public String getSourceAddressAndInput() {
        return getSourceAddress() + getSourceAddressUserInput();
    }

    public String getTargetAddress() {
        return targetAddress == null ? "" : targetAddress;
    }

    public String getTargetAddressDetail() {
        return targetAddressDetail == null ? "" : targetAddressDetail;
    }

    public String getTargetAddressUserInput() {
        return targetAddressUserInput == null ? "" : targetAddressUserInput;
    }

    public String getTargetAddressAndInput() {
        return getTargetAddress() + getTargetAddressUserInput();
    }

    /**
     * A stored 0 counts as not yet derived, so the value is parsed from sourceLocation and cached.
     * If the parsed value is also 0, parsing runs again on every call. A value set earlier through
     * setSourceLatAndLng takes precedence over sourceLocation.
     */
    public float getSourceLatitude(){
        if(sourceLatitude == 0){
            sourceLatitude = (float) BillUtils.getLngOrLat(sourceLocation,true);
        }
        return sourceLatitude;
    }

    /**
     * Same lazy parse as the latitude getter, with the flag false to take the longitude part.
     */
    public float getSourceLongitude(){
        if(sourceLongitude == 0){
            sourceLongitude = (float)BillUtils.getLngOrLat(sourceLocation,false);
        }
        return sourceLongitude;
    }

    /**
     * Same lazy parse and cache as the source getters, reading targetLocation instead.
     */
    public float getTargetLatitude(){
        if(targetLatitude == 0){
            targetLatitude = (float) BillUtils.getLngOrLat(targetLocation,true);
        }
        return targetLatitude;
    }

    public float getTargetLongitude(){
        if(targetLongitude == 0){
            targetLongitude = (float)BillUtils.getLngOrLat(targetLocation,false);
        }
        return targetLongitude;
    }


    /**
     * Writing non-zero values here stops the getters from parsing sourceLocation. Writing 0 makes
     * them parse again on the next read.
     */
    public void setSourceLatAndLng(float lat,float lng){
        this.sourceLatitude = lat;
        this.sourceLongitude = lng;
    }

    public void setTargetLatAndLng(float lat,float lng){
        this.targetLatitude = lat;
        this.targetLongitude = lng;
    }

    /**
     * An empty or null cached value triggers a lookup of part 0 of sourceDistrict, and the result
     * is stored. If the lookup gives empty, it is retried on each call.
     */
    public String getSourceProvince(){
        if(TextUtils.isEmpty(sourceProvince)){
            sourceProvince = BillUtils.getPCA(sourceDistrict,0);
        }
        return sourceProvince;
    }

    /**
     * Like getSourceProvince, but with part 1.
     */
    public String getSourceCity(){
        if(TextUtils.isEmpty(sourceCity)){
            sourceCity = BillUtils.getPCA(sourceDistrict,1);
        }
        return sourceCity;
    }

    /**
     * Like getSourceProvince, but with part 2.
     */
    public String getSourceArea(){
        if(TextUtils.isEmpty(sourceArea)){
            sourceArea = BillUtils.getPCA(sourceDistrict,2);
        }
        return sourceArea;
    }

    /**
     * The target getters mirror the source ones, reading targetDistrict with parts 0, 1 and 2.
     */
    public String getTargetProvince(){
        if(TextUtils.isEmpty(targetProvince)){
            targetProvince = BillUtils.getPCA(targetDistrict,0);
        }
        return targetProvince;
    }

    public String getTargetCity(){
        if(TextUtils.isEmpty(targetCity)){
            targetCity = BillUtils.getPCA(targetDistrict,1);
        }
        return targetCity;
    }

    public String getTargetArea(){
        if(TextUtils.isEmpty(targetArea)){
            targetArea = BillUtils.getPCA(targetDistrict,2);
        }
        return targetArea;
    }

    /**
     * The district is cleared only when the three arguments are equal strings and that value
     * is null or empty. Otherwise they are joined with dots, so ("P","C","A") gives "P.C.A".
     */
    public void setSourcePCA(String province,String city,String area){
        this.sourceProvince = province;
        this.sourceCity = city;
        this.sourceArea = area;
        if(TextUtils.equals(province, city) && TextUtils.equals(city, area) && TextUtils.isEmpty(province)){
            sourceDistrict = "";
        }else{
            sourceDistrict = province + "." + city + "." + area;
        }
    }

    /**
     * Mirror of setSourcePCA for the target side, including the rule that clears the district.
     */
    public void setTargetPCA(String province,String city,String area){
        this.targetProvince = province;
        this.targetCity = city;
        this.targetArea = area;
        if(TextUtils.equals(province, city) && TextUtils.equals(city, area) && TextUtils.isEmpty(province)){
            targetDistrict = "";
        }else{
            targetDistrict = province + "." + city + "." + area;
        }
    }

    /**
     * When sourceDistrict is empty, the three split fields are read directly, not through the lazy
     * getters. Otherwise the district string is formatted.
     */
    public String getSourceCompleteDetailAddress(){
        String address = null;
        if(TextUtils.isEmpty(sourceDistrict)){
            address = BillUtils.formatCompleteDetailAddress(sourceProvince,sourceCity,sourceArea,sourceAddressDetail);
        }else{
            address = BillUtils.formatCompleteDetailAddress(sourceDistrict,sourceAddressDetail);
        }
        // A null result from the formatter becomes "", so the appended address parts are not
        // prefixed by the text "null".
        if(address == null){
            address = "";
        }
        return address+getSourceAddress()+getSourceAddressUserInput();
    }

    /**
     * Same choice and null handling as the source version, using the target fields.
     */
    public String getTargetCompleteDetailAddress(){
        String address = null;
        if(TextUtils.isEmpty(targetDistrict)){
            address = BillUtils.formatCompleteDetailAddress(targetProvince,targetCity,targetArea,targetAddressDetail);
        }else{
            address = BillUtils.formatCompleteDetailAddress(targetDistrict,targetAddressDetail);
        }
        if(address == null){
            address = "";
        }
        return address + getTargetAddress() + getTargetAddressUserInput();
    }

    /**
     * 当拷贝订单和退回订单时，需要重置一些订单数据
     */
    public void resetSomeArgs(){
        // Clears the order id, label, codes, status, creation time, lock code and courier id, and
        // returns expressPlatformType to its default of 1. Contacts, addresses, goods and price
        // fields are kept. lastZipCode becomes null here, although its initial value is "".
        userBillId = 0;
        labelId = 0;
        billCode = null;
        currentStatus = 0;
        creationTime = null;
        lastZipCode = null;
        zipCode = null;
        expressPlatformType = 1;
        lockCode = null;
        deliverymanId = 0;
    }
}
