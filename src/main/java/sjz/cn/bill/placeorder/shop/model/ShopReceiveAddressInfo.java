/*
 * One delivery address that the user enters or chooses. checkDataIsComplete decides whether it can
 * be submitted, and equals treats two entries with the same addressId as the same address. Fields
 * left unset stay null, except addressUserInput, which starts as "".
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;

public class ShopReceiveAddressInfo implements Serializable
{
    /**
     * 默认地址系统自动生成的id为0，不是默认为null
     */
    public int    addressId=0;
    public String receiverName=null;
    /**
     * 1为男，0为女
     */
    public int sex=0;
    public String location=null;
    public String address=null;
    public String addressDetail=null;
    public String addressUserInput="";
    //选择的省市区
    public String regionProvince=null;
    public String regionCity=null;
    public String regionArea=null;
    public String receiverPhoneNumber=null;

    /**
     * Returns true only when the receiver name, location, address, detail and all three region
     * fields are non-null and the phone is exactly 11 characters long and starts with "1". A
     * 10-character phone fails, as does an 11-character one starting with "0". sex and
     * addressUserInput are not checked.
     */
    public boolean checkDataIsComplete()
    {
        if(receiverName==null
                || receiverPhoneNumber==null
                || receiverPhoneNumber.length()!=11
                || !receiverPhoneNumber.startsWith("1")
                    || location==null
                    || address==null
                    || addressDetail==null
                    || regionProvince==null
                    || regionCity==null
                    ||regionArea==null)
        {
            return false;
        }else
            return true;
    }
    /**
     * Equal when o is this object, or another ShopReceiveAddressInfo with the same addressId, so
     * two entries both still at the default 0 also compare equal. Otherwise it falls back to
     * Object.equals, which is identity.
     */
    @Override
    public boolean equals(Object o) {
        //如果是本身变直接结束并返回true，这样来比较可以节省比较时间
        if(this==o){return true;}
        //地址id相同即视为相同
        if(o!=null && o instanceof ShopReceiveAddressInfo && this.addressId ==((ShopReceiveAddressInfo)o).addressId) {return true;}
        //最后返回比较结果
        return super.equals(o);
    }
}
