/*
 * Holds one shop order as the client sees it: the receiver, the supplier, the prices, the pay
 * type, the status code and the list of ordered goods. Its getters turn null strings into "" and
 * map the numeric pay type and status codes to Chinese display labels. The static
 * getShopBillStatusDes lets any caller label a status code without having an order object. The two
 * nested Serializable classes group the receiver and supplier fields, each with the same
 * null-to-empty getters.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.common.Utils;

public class ShopBillInfo implements Serializable
{
    /**
     * Status codes that currentStatus is compared against and that getShopBillStatusDes labels;
     * the values are not consecutive, and the pickup state is 20.
     */
    public static final int SHOPBILL_STATE_UNPAY        = 1;//未支付
    public static final int SHOPBILL_STATE_PAYED        = 2;//已支付
    public static final int SHOPBILL_STATE_SHOP_REC     = 4;//商家接收
    public static final int SHOPBILL_STATE_DELIVER_REC  = 5;//配送接收
    public static final int SHOPBILL_STATE_DELIVER_SEND = 6;//配送中
    public static final int SHOPBILL_STATE_FINISH       = 7;//完成
    public static final int SHOPBILL_STATE_EXCEPTION    = 8;//异常
    public static final int SHOPBILL_STATE_CANCEL       = 9;//取消
    public static final int SHOPBILL_STATE_WAIT_SURE    = 10;//待确认
    public static final int SHOPBILL_STATE_COMMENTED    = 11;//已评论
    public static final int SHOPBILL_STATE_PICKUP       = 20;//到店自提
    public ReceiverInfo         receiverInfo;      //地址信息
    public Supplier             supplier;          //供应商信息
    public int                  priceCourier;      //运费
    public int                  pricePay;          //总价
    public int                  priceRealPay;      //实付价格
    public int                  payType;           //支付方式
    public String               deliveryTime;      //送达时间
    /**
     * Holds one of the SHOPBILL_STATE_* codes; use getShopBillStatusDes(currentStatus) to get its
     * label.
     */
    public int                  currentStatus;     //订单状态
    public String               billCode;          //订单号
    public String               creationTime;      //下单时间
    /**
     * Uses the same CartGoods element type as ShopCartBean.listGoods, so cart items and ordered
     * items share one shape.
     */
    public List<ShopCartBean.CartGoods> goodsList;         //订单详情

    /**
     * Returns "" instead of null, so callers can use the text directly without a null check; the
     * getters for billCode and creationTime follow the same rule.
     */
    public String getDeliveryTime()
    {
        if (deliveryTime == null)
        {
            return "";
        }
        return deliveryTime;
    }

    public String getBillCode()
    {
        if (billCode == null)
        {
            return "";
        }
        return billCode;
    }

    public String getCreationTime()
    {
        if (creationTime == null)
        {
            return "";
        }
        return creationTime;
    }

    /**
     * Returns a label rather than the stored int: 1 gives "支付宝支付" and 2 gives "微信支付". Any other
     * value, including the default 0, falls to "待支付", so an unset pay type reads as awaiting
     * payment.
     */
    public String getPayType()
    {
        switch (payType)
        {
            case 1:
                return "支付宝支付";
            case 2:
                return "微信支付";
            default:
                return "待支付";
        }
    }

    /**
     * Starts from "" so a code with no case, such as 3, returns an empty label. Several codes
     * share a label: 5, 6 and 20 all give "派送中", and 7 and 11 both give "已送达". Code 2 (paid) shows
     * "未接单", meaning the shop has not yet accepted the order.
     */
    public static String getShopBillStatusDes(int code)
    {
        String state = "";
        switch (code)
        {
            case SHOPBILL_STATE_UNPAY:
                state = "待支付";
                break;
            case SHOPBILL_STATE_PAYED:
                state = "未接单";
                break;
            case SHOPBILL_STATE_SHOP_REC:
                state = "已接单";
                break;
            case SHOPBILL_STATE_DELIVER_REC:
            case SHOPBILL_STATE_DELIVER_SEND:
                state = "派送中";
                break;
            case SHOPBILL_STATE_PICKUP:
                state = "派送中";
                break;
            case SHOPBILL_STATE_FINISH:
                state = "已送达";
                break;
            case SHOPBILL_STATE_COMMENTED:
                state = "已送达";
                break;
            case SHOPBILL_STATE_CANCEL:
                state = "已取消";
                break;
            case SHOPBILL_STATE_WAIT_SURE:
                state = "待确认";
                break;
            case SHOPBILL_STATE_EXCEPTION:
                state = "异常单";
                break;
        }
        return state;
    }

    /**
     * Receiver block of an order; string getters return "" for null, and getSexString turns the
     * sex flag into a bracketed form of address.
     */
    public static class ReceiverInfo implements Serializable
    {
        public String name;            //收货人名字
        public int    sex;             //收货人性别（0：女，1：男）
        public String address;         //收货人地址
        public String addressDetail;   //详细地址
        public String addressUserInput;//用户输入的地址
        public String getName()
        {
            if (name == null)
            {
                return "";
            } else
            {
                return name;
            }
        }

        public String getAddress()
        {
            if (address == null)
            {
                return "";
            } else
            {
                return address;
            }
        }

        public String getAddressDetail()
        {
            if (addressDetail == null)
            {
                return "";
            } else
            {
                return addressDetail;
            }
        }
        public String getAddressUserInput()
        {
            if (addressUserInput == null)
            {
                return "";
            } else
            {
                return addressUserInput;
            }
        }

        public String getSexString()
        {
            // Only 0 maps to "(女士)"; 1 and any other value map to "(先生)".
            return (sex == 0 ? "(女士)" : "(先生)");
        }
    }

    /**
     * Supplier block of an order; string getters return "" for null, and the logo is resolved
     * through Utils before it is returned.
     */
    public static class Supplier implements Serializable
    {
        public int    supplierId;         //供应商id
        public String shopName;           //商户名称
        public String shopLogo;           //供应商logo
        public int    saleCountCurMonth;  //本月出售数
        /**
         * Kept as a single string and returned as-is by getLocation; nothing here splits it into
         * latitude and longitude.
         */
        public String location;           //供应商所在地(纬度 + 经度)
        public String contactPhoneNumber; //供应商联系电话

        public String getShopName()
        {
            if (shopName == null)
            {
                return "";
            } else
            {
                return shopName;
            }
        }

        public String getShopLogo()
        {
            // Calls Utils.getAbsoluteURL twice, first to test for null and then to return the
            // value, and falls back to "" when it yields null.
            return ((Utils.getAbsoluteURL(shopLogo) == null) ? "" : Utils.getAbsoluteURL(shopLogo));
        }

        public String getLocation()
        {
            if (location == null)
            {
                return "";
            } else
            {
                return location;
            }
        }

        public String getContactPhoneNumber()
        {
            if (contactPhoneNumber == null)
            {
                return "";
            } else
            {
                return contactPhoneNumber;
            }
        }
    }
}
