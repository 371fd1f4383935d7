/*
 * Saves the last sender, receiver and goods details through PrefUtils under keys scoped to a user
 * and server type. init_cache_keys must run first: it builds every key prefix, and until then the
 * static keys are null, so concatenations give keys starting with "null". Address keys take a
 * caller-supplied slot suffix, so one set of prefixes serves both sender and receiver, while goods
 * keys take none. clear_main_cache removes every key under the same user-and-server prefix.
 */
package sjz.cn.bill.placeorder.common;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.placeorder.model.GoodsRecommendRemark;

/*----------  缓存寄收件地址和上次选择的物品 ----------------*/
public class PrefBill {
    /**
     * Base keys for an address slot; callers append a slot suffix to each.
     */
    private static String localKeyName;
    private static String localKeyPhone;
    private static String localKeyUserInputAddress;
    private static String localKeylocation;
    private static String localKeylocationDetail;
    private static String localKeyLat;
    private static String localKeyLng;
    private static String localKeyProvince;
    private static String localKeyCity;
    private static String localKeyArea;
    /**
     * Goods keys are used as they are, so only one goods record is kept per user and server type.
     */
    private static String local_Key_GoodsIds;
    private static String local_Key_GoodsType;
    private static String local_Key_GoodsWeight;
    private static String local_Key_GoodsPackageType;
    private static String local_Key_goodsTypeOther;
    private static String local_Key_GoodsRemarks;
    private static String local_Key_GoodsImageURL;
    private static String localKeyAgreeProtocol;
    private static String local_Key_GoodsRemarkList;

    /**
     * With nUserId 42 and strServerType "A", int-plus-String concatenation gives "42A", so the
     * name key becomes "42A_last_fill_info_name". Calling again for another user repoints all keys
     * without deleting the old values.
     */
    public static void init_cache_keys(int nUserId,String strServerType){
            local_Key_GoodsType = nUserId+strServerType + "_" + "local_key_goods_type";
            local_Key_goodsTypeOther = nUserId+strServerType + "_" + "local_key_goods_type_other";
            local_Key_GoodsIds = nUserId+strServerType + "_" + "local_key_goods_ids";
            local_Key_GoodsWeight = nUserId+strServerType + "_" + "local_key_goods_weight";
            local_Key_GoodsPackageType = nUserId+strServerType + "_" + "local_key_goods_packagetype";
            local_Key_GoodsRemarks = nUserId+strServerType + "_" + "local_key_goods_remarks";
            local_Key_GoodsRemarkList = nUserId+strServerType + "_" + "local_key_goods_remark_list";
            local_Key_GoodsImageURL = nUserId+strServerType + "_" + "local_key_goods_imageurl";
            localKeyName = nUserId+strServerType + "_" + "last_fill_info_name";
            localKeyPhone = nUserId+strServerType + "_" + "last_fill_info_phone";
            localKeylocation = nUserId+strServerType + "_" + "last_fill_info_location";
            localKeylocationDetail = nUserId+strServerType + "_" + "last_fill_info_location_detail";
            localKeyUserInputAddress = nUserId+strServerType + "_" + "last_fill_info_location_door_number";
            localKeyLat = nUserId+strServerType + "_" + "last_fill_info_lat";
            localKeyLng = nUserId+strServerType + "_" + "last_fill_info_lng";
            localKeyProvince = nUserId+strServerType + "_" + "last_fill_info_province";
            localKeyCity = nUserId+strServerType + "_" + "last_fill_info_city";
            localKeyArea = nUserId+strServerType + "_" + "last_fill_info_area";
            localKeyAgreeProtocol = nUserId + strServerType + "_" + "agree_fstoken_protocol";
    }

    /**
     * Matches on the same raw prefix that init_cache_keys uses, so address, goods and
     * protocol-agreement keys are removed together.
     */
    public static void clear_main_cache(int nUserId,String strServerType){
        Set<String> allKey = PrefUtils.getAllKey();
        if (allKey != null){
            for (String key: allKey){
                // Null keys are skipped before startsWith is called on them.
                if (key != null ) {
                    if (key.startsWith(nUserId+strServerType)){
                        PrefUtils.remove(key);
                    }
                }
            }
        }
    }
    /**
     * key selects the slot, such as sender or receiver; getLocalSenderOrReceiverInfo must be given
     * the same suffix to read it back.
     */
    public static void saveSenderOrReceiverInfo(String key, UserAddressInfo senderOrReceiverInfo) {
        AddressInfo addressInfo = senderOrReceiverInfo.getUsedAddress();
            PrefUtils.setString(localKeyName + key, senderOrReceiverInfo.name);
            PrefUtils.setString(localKeyPhone + key, senderOrReceiverInfo.phoneNumber);
            // A null userInputAddress leaves the earlier stored value in place instead of
            // overwriting it.
            if(addressInfo.userInputAddress != null) {
                PrefUtils.setString(localKeyUserInputAddress + key, addressInfo.userInputAddress);
            }
            PrefUtils.setString(localKeylocation + key, addressInfo.location);
            PrefUtils.setString(localKeylocationDetail + key, addressInfo.locationDetail);
            // Coordinates are narrowed to float, so reads return only float precision.
            PrefUtils.setFloat(localKeyLat + key, (float) addressInfo.latitude);
            PrefUtils.setFloat(localKeyLng + key, (float) addressInfo.longitude);
            PrefUtils.setString(localKeyProvince + key, addressInfo.province);
            PrefUtils.setString(localKeyCity + key, addressInfo.city);
               PrefUtils.setString(localKeyArea + key, addressInfo.area);
    }

    /**
     * Always returns a new object: missing strings come back null and missing coordinates 0, so an
     * empty slot gives a user with null fields, not null.
     */
    public static UserAddressInfo getLocalSenderOrReceiverInfo(String key) {
        UserAddressInfo user = new UserAddressInfo();
        AddressInfo addrInfo = new AddressInfo();
        user.name = PrefUtils.getString(localKeyName + key, null);
        user.phoneNumber = PrefUtils.getString(localKeyPhone + key, null);
        addrInfo.location = PrefUtils.getString(localKeylocation + key, null);
        addrInfo.locationDetail = PrefUtils.getString(localKeylocationDetail + key, null);
        addrInfo.userInputAddress = PrefUtils.getString(localKeyUserInputAddress + key, null);
        addrInfo.latitude = PrefUtils.getFloat(localKeyLat + key, 0);
        addrInfo.longitude = PrefUtils.getFloat(localKeyLng + key, 0);
        addrInfo.province = PrefUtils.getString(localKeyProvince + key, null);
        addrInfo.city = PrefUtils.getString(localKeyCity + key, null);
        addrInfo.area = PrefUtils.getString(localKeyArea + key, null);
        user.setUsedAddress(addrInfo);
        return user;
    }

    /**
     * Goods type and id lists are flattened to strings by Utils, and the remark list is stored as
     * one string per remark.
     */
    public static void saveGoodsInfo(GoodsInfo info){
        PrefUtils.setString(local_Key_GoodsType,Utils.getGoodsTypeStrByList(info.goodsType));
        PrefUtils.setString(local_Key_goodsTypeOther,info.goodsTypeOther);
        PrefUtils.setString(local_Key_GoodsIds,Utils.getGoodsTypeStrByList(info.goodsIds));
        PrefUtils.setInt(local_Key_GoodsWeight, info.goodsWeight);
        PrefUtils.setInt(local_Key_GoodsPackageType, info.goodsPackageType);
        PrefUtils.setString(local_Key_GoodsRemarks, info.goodsRemarks);
        PrefUtils.setList(local_Key_GoodsRemarkList, generateRecommendListString(info.goodsRemarksList));
        PrefUtils.setString(local_Key_GoodsImageURL,info.goodsImageURL);
    }

    public static GoodsInfo getLocalGoodsInfo(){
        GoodsInfo info = new GoodsInfo();
        info.goodsIds = Utils.getGoodsTypeListByStr(PrefUtils.getString(local_Key_GoodsIds,null),true);
        info.goodsType = Utils.getGoodsTypeListByStr(PrefUtils.getString(local_Key_GoodsType,null),false);
        // Defaults when nothing is stored: weight 2000, package type 1, other-type text an empty
        // string, the other strings null.
        info.goodsWeight=PrefUtils.getInt(local_Key_GoodsWeight, 2000);
        info.goodsPackageType=PrefUtils.getInt(local_Key_GoodsPackageType, 1);
        info.goodsRemarks=PrefUtils.getString(local_Key_GoodsRemarks, null);
        info.goodsImageURL=PrefUtils.getString(local_Key_GoodsImageURL, null);
        info.goodsTypeOther=PrefUtils.getString(local_Key_goodsTypeOther, "");
        // Reverses generateRecommendListString; a missing key yields an empty list.
        info.goodsRemarksList = generateRecommendList(PrefUtils.getList(local_Key_GoodsRemarkList));
        return info;
    }

    /**
     * Uses the same key layout as saveSenderOrReceiverInfo, so getLocalSenderOrReceiverInfo reads
     * these back; unlike that method, it writes the user-input address even when null.
     */
    public static void saveBillInfo(BillInfo info,String senderParam,String receiverParam){
        PrefUtils.setString(localKeyName + senderParam, info.sourceContactName);
        PrefUtils.setString(localKeyPhone + senderParam, info.sourceContactPhoneNumber);
        PrefUtils.setString(localKeyUserInputAddress + senderParam, info.sourceAddressUserInput);
        PrefUtils.setString(localKeylocation + senderParam, info.sourceAddress);
        PrefUtils.setString(localKeylocationDetail + senderParam, info.sourceAddressDetail);
        PrefUtils.setFloat(localKeyLat + senderParam, (float) info.getSourceLatitude());
        PrefUtils.setFloat(localKeyLng + senderParam, (float) info.getSourceLongitude());
        PrefUtils.setString(localKeyProvince + senderParam, info.getSourceProvince());
        PrefUtils.setString(localKeyCity + senderParam, info.getSourceCity());
        PrefUtils.setString(localKeyArea + senderParam, info.getSourceArea());
        //接收地址信息
        PrefUtils.setString(localKeyName + receiverParam, info.targetContactName);
        PrefUtils.setString(localKeyPhone + receiverParam, info.targetContactPhoneNumber);
        PrefUtils.setString(localKeyUserInputAddress + receiverParam, info.targetAddressUserInput);
        PrefUtils.setString(localKeylocation + receiverParam, info.targetAddress);
        PrefUtils.setString(localKeylocationDetail + receiverParam, info.targetAddressDetail);
        PrefUtils.setFloat(localKeyLat + receiverParam, (float) info.getTargetLatitude());
        PrefUtils.setFloat(localKeyLng + receiverParam, (float) info.getTargetLongitude());
        PrefUtils.setString(localKeyProvince + receiverParam, info.getTargetProvince());
        PrefUtils.setString(localKeyCity + receiverParam, info.getTargetCity());
        PrefUtils.setString(localKeyArea + receiverParam, info.getTargetArea());
        //保存物品信息
        PrefUtils.setString(local_Key_GoodsIds,Utils.getGoodsTypeStrByList(info.goodsTypeIds));
        PrefUtils.setString(local_Key_GoodsType,Utils.getGoodsTypeStrByList(info.goodsType));
        PrefUtils.setInt(local_Key_GoodsWeight,info.goodsWeight);
        PrefUtils.setInt(local_Key_GoodsPackageType,info.packageType);
        PrefUtils.setString(local_Key_GoodsRemarks,info.goodsRemarks);
    }

    /**
     * The flag is under a user-scoped key, so each user and server type agrees separately and
     * clear_main_cache resets it too.
     */
    public static void setAgreeFstokenProtocol() {
        PrefUtils.setBoolean(localKeyAgreeProtocol, true);
    }

    public static boolean getAgressFstokenProtol(){
        return PrefUtils.getBoolean(localKeyAgreeProtocol, false);
    }

    public static void removeStatusFstokenProtocol(){
        PrefUtils.remove(localKeyAgreeProtocol);
    }

    //生成可用于持久化的List数据
    private static List<String> generateRecommendListString(List<GoodsRecommendRemark> listORecommend){
        List<String> listRecommendString = new ArrayList<String>();
        try{
            for (GoodsRecommendRemark oneRecommend : listORecommend){
                listRecommendString.add(oneRecommend.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return listRecommendString;
    }

    /**
     * The first string that fails to parse stops the loop, so only the remarks before it are
     * returned; a null input gives an empty list.
     */
    private static List<GoodsRecommendRemark> generateRecommendList(List<String> listORecommend){
        Gson gson = new Gson();
        List<GoodsRecommendRemark> listRecommend = new ArrayList<GoodsRecommendRemark> ();
        try{
            for (String oneRecommendString : listORecommend){
                listRecommend.add(gson.fromJson(oneRecommendString,GoodsRecommendRemark.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return listRecommend;
    }

}
