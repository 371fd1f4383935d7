/*
 * Holds shared compile-time values for the order-placing app: payment methods, string identifiers,
 * order, contract and push-type status values, and many server return and error codes. The class
 * has no methods and no instances. Every field is a public static constant except one non-final
 * int. Two source-retention @IntDef annotations let Android lint check that an annotated int
 * parameter receives only the listed values. Several codes reuse the same number under different
 * names, so a received value can match more than one constant.
 */
package sjz.cn.bill.placeorder.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**常量类
 */
public class Constants {
    public static final int PAY_WAY_ALIAPY = 1; // 采用支付宝支付
    public static final int PAY_WAY_WEIXIN = 2; // 采用微信支付
    public static final int PAY_WAY_BALANCE = 3; // 采用余额支付
    public static final int PAY_WAY_GRANTCODE = 4; // 采用授权码支付
    public static final int PAY_WAY_DEPOSIT = 5;//采用押金支付
    /**
     * PAY_BUSINESS_SEND is 1, while PAY_BUSINESS_POST and PAY_BUSINESS_SHOP further down are both
     * 2. An int holding 2 therefore cannot show which of those two names was meant.
     */
    public static final int PAY_BUSINESS_SEND = 1;
    public static final String SJZ_API_BUSINESS = "sjz_business_api"; //生活服务http请求接口
    public static final String SJZ_API_USER = "sjz_user_api";

    public static final String RECEIVER_ADDRESS = "receiver_address";

    public static final String SENDER_ADDRESS = "sender_address";

    public static final String ADDRESS_INFO = "address_info";

    public static final String ADD_ADDRESS = "add_address";

    public static final String EDIT_ADDRESS = "edit_address";

    public static final String PAGE_DATA = "page_data"; //寄件信息填写页的数据

    public static final String PAGE_DATA_2 = "page_data_2"; //微信支付成功后跳转结算页面需要的数据

    public static final String PAGE_TYPE_DATA = "page_type_data";

    public static final String RETURN_CODE = "returnCode";

    public static final  String PAGE_DATA_TOKEN = "page_data_token"; // 存储token

    /**
     * These three are declared on one line with the values 0, 1 and 2. RegionGrade lists exactly
     * these three.
     */
    public static final int PROVINCE = 0, CITY = 1, AREA = 2;

    /**
     * Session codes 1003 here and 8 below are distinct values, so a comparison against one of them
     * never matches the other.
     */
    public static final int TIMEOUT_SESSIONID_RETURNCODE = 1003;

    // 8->用户未登录,-100->网络错误
    public static final int INVAILD_SESSIONID_RETURNCODE = 8, RC_NETWORK_ERROR = -100;

    /**
     * Certification states run from 0 to 3 with no gaps, from not started through auditing to
     * success or failure.
     */
    public static final int CERTIFICATE_STATUS_NOSTART = 0;//还没有开始认证

    public static final int CERTIFICATE_STATUS_AUDITING = 1;//认证中

    public static final int CERTIFICATE_STATUS_SUCCESS = 2;//认证成功

    public static final int CERTIFICATE_STATUS_FAILURE = 3;//认证失败

    /**
     * Push types are sparse and not declared in numeric order (1, 3, 4, 8, 60, 61, 63, 13, 15, 16,
     * 26, 51). Compare them by exact value, not by range.
     */
    public static final int PUSH_TYPE_CHANGE_STATUS = 1;// 推送类型：订单状态转换推送

    public static final int PUSH_TYPE_TRANSIT_BILL = 3;// 推送类型：转件事件推送

    public static final int PUSH_TYPE_FORBIDDEN = 4;// 推送类型：用户禁用信息推送

    public static final int PUSH_TYPE_CANCEL_BILL = 8;// 推送类型：取消订单操作推送

    public static final int PUSH_TYPE_NO_GRAB = 60;// 推送类型：超时未抢单推送

    public static final int PUSH_TYPE_PAY_FOR_BILL_NOTIFY = 61;// 推送类型：待支付订单推送

    public static final int PUSH_TYPE_PICK_UP_TIMEOUT = 63;// 推送类型：超时未收件推送

    public static final int PUSH_TYPE_TRACE_SOURCE_GRANT = 13;// 推送类型：溯源授权推送

    public static final int PUSH_TYPE_SIGN_LOCK_REQUEST_LOCK = 15;// 推送类型：智能锁申请使用推送

    public static final int PUSH_TYPE_SIGN_LOCK_CONFIRM_LOCK = 16;// 推送类型：智能锁确权推送

    public static final int PUSH_TYPE_PERMISSION_NOTICE = 26; //推送类型：充值权限通知推送

    public static final int PUSH_TYPE_CONFIRM_POST_BILL = 51;// 推送类型：邮政支付/确认

    public static final int BOX_TYPE_FASTPASS = 1; // 直达箱

    public static final int BOX_TYPE_POSTAL = 2; // 邮政箱

    /**
     * Postal order states cover 1 to 8 with no gaps. Declaration order is not numeric, though:
     * WAIT_CONFIRM (2) is declared after CANCEL (3) and CONFIRMED (4).
     */
    public static final int POST_BILL_SUBMIT = 1; // 邮政订单状态：已经提交

    public static final int POST_BILL_CANCEL = 3; // 邮政订单状态：已经取消

    public static final int POST_BILL_CONFIRMED = 4; // 邮政订单状态：已确认

    public static final int POST_BILL_WAIT_CONFIRM = 2; // 邮政订单状态：待确认

    public static final int POST_BILL_RECEIVE = 5;

    public static final int POST_BILL_GRAB = 6;

    public static final int POST_BILL_PICKED = 7;

    public static final int POST_BILL_RECOVER = 8;

    /**
     * Order states 1 to 12 are contiguous, but the later ones jump: 16, 26, 17, 50, 18 and 30 to
     * 32, in that declaration order. No constant here holds 13 to 15 or 19 to 25.
     */
    public static final int BILL_STATUS_SUBMITED = 1; // 订单状态：已经提交

    public static final int BILL_STATUS_HAS_GRAB = 2; // 订单状态：已接单

    public static final int BILL_STATUS_PICKING_UP = 3; // 订单状态：上门取货

    public static final int BILL_STATUS_PICK_UP_FINISHED = 4; // 订单状态：完成取货

    public static final int BILL_STATUS_PAYED = 5; // 订单状态：已支付

    public static final int BILL_STATUS_TRANSITIN = 6; // 订单状态：转运中

    public static final int BILL_STATUS_DELIVRERYING = 7; // 订单状态：配送中

    public static final int BILL_STATUS_DELIVER_FINISH = 8; // 订单状态：配送完成

    public static final int BILL_STATUS_CANCELED_SENDER = 9; // 订单状态：已取消(寄件人)

    public static final int BILL_STATUS_CANCELED_DELIVER = 10; // 订单状态：已取消(配送员)

    public static final int BILL_STATUS_EXCEPTION = 11; // 订单状态：订单异常

    public static final int BILL_STATUS_COMMENTED = 12; // 订单状态：已评价

    public static final int BILL_STATUS_SIGN = 16; // 订单状态：订单签名

    public static final int BILL_STATUS_SIGNED_SYS = 26; // 订单状态：系统自动签收

    public static final int BILL_STATUS_CANCEL_SYS = 17; // 订单状态：系统自动取消

    public static final int BILL_STATUS_WAIT_PAY = 50; // 待付款

    public static final int BILL_STATUS_DELIVERING_END = 18; // 网点转运中、完成转运

    public static final int BILL_STATUS_NP_RECEIVED = 30;//网点开箱

    public static final int BILL_STATUS_NP_PACKED = 31;//网点打包

    public static final int BILL_STATUS_NP_RECEIVED_END = 32;

    /**
     * BILL_TYPE_AUTO (25) falls inside the gap left by the BILL_STATUS values. It names a bill
     * type, not a status, so it should not be compared with a status field.
     */
    public static final int BILL_TYPE_AUTO = 25; // 直通件

    public static final String TRACE_SOURCE_STATUS = "trace_source_status";

    /**
     * The trace-source stages run 1, 2, 3. TRACE_SOURCE_STATUS above is a string identifier, not
     * one of these ints.
     */
    public static final int TRACE_SOURCE_TAKING_PIC = 1;// 拍照阶段

    public static final int TRACE_SOURCE_PACKING = 2;// 包装阶段

    public static final int TRACE_SOURCE_PACK_FINISHED = 3;// 包装结束

    public static final String TAG_TRACE_SOURCE_GRANT = "sjz_tracesource_grant";

    public static final String TAG_TRANSIT_CODE = "transit";

    public static final String FACE_TAG = "face_tag"; // 授权face_tag

    public static final String KEY_USER_IS_AGREE_PROTOCOL = "user_is_agree_protocol";
    public static final String KEY_LAST_PROTOCOL_VERSION_ALL = "protocol_version_all";
    public static final String KEY_APP_IS_FIRST_AUTO_CHECK_PMS = "first_auto_check_pms_application";//是否首次(启动后)自动检查权限

    public static final int PAY_BUSINESS_POST =2; //支付的为邮政业务

    public static final int USER_NOT_MEMBER =0;//邮政用户非箱+会员

    public static final int USER_IS_MEMBER =1; //邮政用户是箱+会员

    /**
     * PACKAGE_TYPE uses 0 for no box and 1 for a box. The same two numbers appear in
     * BOX_IS_LEISURE and BOX_IS_USING below, which describe a different property.
     */
    public static final int PACKAGE_TYPE_NO_BOX = 0;

    public static final int PACKAGE_TYPE_USE_BOX = 1;

    @IntDef(value = {PAY_WAY_WEIXIN, PAY_WAY_DEPOSIT })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    @IntDef(value = {PROVINCE, CITY, AREA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RegionGrade {
    }

    // 快霸箱信息错误码
    public static final int ERROR_CODE_BOXCODE_NOT_EXIST = 888;

    /**
     * This holds 46, the same value as RETURNCODE_HAS_REALNAME further down. Both cannot appear as
     * separate case labels in one switch.
     */
    public static final int ERROR_CODE_USER_VERIFIED = 46;

    // 人脸识别初始化时间错误
    public static final int OCR_INIT_TIME_ERROR = 283602;

    // 特殊用户使用快霸箱返回的错误码
    public static final int ERROR_CODE_FORBIDEN = 40;

    // 寄件客户选择箱子的属性有误
    public static final int ERROR_CODE_ERROR_BOX_SPECS = 1009;

    // 取件时间有误
    public static final int RETURNCODE_ERROR_PICK_UP_TIME = 1010;

    public static final int ERROR_CODE_BOX_NO_BUYER = 2015;

    // 该邮编不在常州
    public static final int RETURNCODE_REGION_NOT_OPEN_SRC = 6015;
    // 该收件人邮编不在常州
    public static final int RETURNCODE_REGION_NOT_OPEN_TAR = 6025;

    // 取件规则错误
    public static final int ERROR_CODE_WRONG_STATUS = 1022;

    // 缺少定时时间
    public static final int ERRROR_CODE_PICKUP_TIME_ERROR = 75;

    // TK信息错误码
    public static final int ERROR_CODE_ERROR_VC = 4;

    // 箱子数据异常
    public static final int ERROR_CODE_BOX_EXCEPTION = 2007;

    // 箱子正在使用
    public static final int ERROR_CODE_BOX_IS_USING = 2009;

    // 箱子不属于用户，无操作权限
    public static final int ERROR_CODE_ILLEGAL_OPERATION = 1017;

    // 箱子使用次数超限
    public static final int ERROR_CODE_BOX_EXCEED_TIMES = 2011;

    /**
     * ERROR_CODE_OUTTIME_VC is 1005, next to the session timeout code 1003. The two values are
     * distinct.
     */
    public static final int ERROR_CODE_OUTTIME_VC = 1005;

    // 取消订单发送次数过于频繁
    public static final int ERROR_CODE_CANCEL_BILL_TIMES_FREQUENT = 73;

    // 取消订单时订单状态错误
    public static final int ERROR_CODE_CANCEL_BILL_STATUS_ERROR = 74;

    // 缺少订单信息
    public static final int ERROR_CODE_MISS_BILLINFO = 11;

    // 订单状态异常
    public static final int ERROR_CODE_BILL_STATUS_ERROR = 29;

    // 临时vc码失效
    public static final int ERROR_CODE_VC_INVAILD = 43;

    // 快递货物实时取消提交过快
    public static final int ERROR_CODE_REPEAT_SUBMIT_FACEBACK = 71;

    /**
     * The value 80 is not shared with any other constant here.
     */
    public static final int ERROR_CODE_CANCEL_SUCCESS_AGAIN_CANCEL = 80;

    /**
     * This holds 75, the same value as ERRROR_CODE_PICKUP_TIME_ERROR above. A returned 75 matches
     * both names, and a switch may list only one of them.
     */
    public static final int ERROR_CODE_ILLEGAL_ESTIMATEDTIME = 75;

    // 商品箱不存在或被取走
    public static final int ERROR_CODE_GOODS_BOX_MISS = 42;

    public static final int ERROR_CODE_CALL_BIND_FAIL = 5000;

    public static final int RETURNCODE_BIND_BILL = 2001 ;

    /**
     * The RETURNCODE_BOX_ codes sit in the 2000 range alongside the ERROR_CODE_BOX_ codes above.
     * 2007, 2009 and 2011 each have two names, one from each group.
     */
    public static final int RETURNCODE_BOX_IN_PACK = 2000;

    public static final int RETURNCODE_BOX_UNQUALIFIED = 2003;

    public static final int RETURNCODE_BOX_IS_FREE = 2004;

    // 包裹空箱不足
    public static final int RETURNCODE_BOX_LACK = 2008;

    // 箱子正在使用
    public static final int RETURNCODE_BOX_IS_USING = 2009;

    //日使用次数超过三次
    public static final int RETURNCODE_BOX_USE_COUNT_EXCEEDED = 2011;

    /**
     * 2029 does not clash with any other constant here.
     */
    public static final int RETURNCODE_BOX_CAN_RECOVER = 2029;

    public static final int RETURNCODE_TEST_BOX = 1600;

    public static final int RETURNCODE_BOX_NOT_POST = 6010;

    /**
     * 1036 sits among the ERROR_CODE_ values in the 1000 range, but it is distinct from all of
     * them.
     */
    public static final int RETURNCODE_POST_CANCEL_FAIL = 1036;

    //参数错误
    public static final int RETURNCODE_ERROR_PARAMS = 6000;

    //周边无网点
    public static final int RETURNCODE_NO_NODAL_POINT_AROUND = 6104;

    //未实名
    public static final int  RETURNCODE_NOT_REAL_NAME = 6106;

    /**
     * 6110 belongs to the 6000-range group with 6104 and 6106. RETURNCODE_ERROR_PARAMS at 6000
     * collides with ADD_USUAL_ADDRESS_ERROR_NAME at the end of the class.
     */
    public static final int  RETURNCODE_NOT_LEGAL = 6110;

    //邮政-物品不合规
    public static final int RETURNCODE_UNQUALIFIED_CODE = 88;

    //寄存箱-存件码
    public static final int RETURNCODE_DEPOSITORY_CODE = 87;

    //邮政-箱开锁轨迹非法
    public static final int RETURNCODE_VECTOR = 84;

    //寄存箱-开锁操作
    public static final int RETURNCODE_IOT_CODE = 54;

    //余额不足
    public static final int RETURNCODE_DEPOSIT_INSUF = 38;

    //频繁操作(packingAdapter)
    public static final int RETURNCODE_FREQUENT_OPERATION = 37;

    //身份证不合规(快递购买)
    public static final int RETURNCODE_ID_ERROR= 51;

    //轨迹相关-用户没有抢单权限（用户要先确认合同）
    public static final int RETURNCODE_USER_INFO = 15;

    //身份证已被使用(快递购买)
    public static final int RETURNCODE_ID_HAS_USED = 49;

    //已经实名(快递购买)
    public static final int RETURNCODE_HAS_REALNAME = 46;

    //商品数据异常
    public static final int RETURNCODE_GOODS_ERROR = 1008;

    //处理异常
    public static final int RETURNCODE_BOX_EXCEPTION= 2007;

    /**
     * 1017 is also ERROR_CODE_ILLEGAL_OPERATION, so a returned 1017 matches both names and cannot
     * separate the two meanings by value alone.
     */
    public static final int ERROR_CODE_UNDERSTOCK = 1017; // 物流系统与蜂蜜系统直达箱库存不一致

    /**
     * The coupon codes are 60 to 62 and the activity codes 2021 to 2023. The coupon values equal
     * PUSH_TYPE_NO_GRAB (60) and PUSH_TYPE_PAY_FOR_BILL_NOTIFY (61), so they must not be mixed
     * with push types.
     */
    public static final int ERROR_CODE_COUPON_ACTION_FINISH = 61;//优惠券活动结束

    public static final int ERROR_CODE_COUPON_EXPIRED = 62;//优惠券过期

    public static final int ERROR_CODE_COUPON_NONE = 60;//无优惠券

    public static final int ERROR_CODE_ACTIVITY_FINISH = 2021;//活动已结束

    public static final int ERROR_CODE_ACTIVITY_GIFT_USEUP = 2022;//活动礼品已领完

    public static final int ERROR_CODE_ACTIVITY_NO_BEGIN = 2023;//活动未开始

    /**
     * 2025 and 2026 follow the activity codes but form a separate pair.
     */
    public static final int ERROR_CODE_NOT_GRANT_OTHER_COMPANY = 2025;

    public static final int ERROR_CODE_NOT_GRANT_SELF = 2026;

    public static final int ERROR_CODE_NO_PRICE_RULES = 4101;//没有价格规则

    public static final int ERROR_CODE_WITHDRAW_AMOUNT_MIN = 1530;//提现金额低于下限

    /**
     * ERROR_CODE_MISS_NODEPOINT is 1014. No other constant here uses that value.
     */
    public static final int ERROR_CODE_MISS_NODEPOINT = 1014;

    // 不是箱子的本来的主人
    public static final int ERROR_CODE_SIGN_LOCK_NOT_OWNER = 1023;

    // 数据不存在
    public static final int ERROR_CODE_DATA_NOT_FOUND = 1004;

    /**
     * 1038 is also RETURNCODE_TK_NO_RIGHT below, giving one return value two names.
     */
    public static final int ERROR_CODE_BILL_NO_RIGHT = 1038;

    // 常用地址重复
    public static final int ERROR_CODE_REPEAT_COMMON_ADDRESS = 52;

    //邮编未开通业务
    public static final int RETURN_CODE_REGION_NOT_OPEN = 6005;

    // 当天取消了三次订单，请明天再下单
    public static final int RETURNCODE_ORDER_TOO_FREQUENTLY = 8000;

    // 选择优惠券
    public static final int REQUEST_CODE_START_FOR_RESULT_COUPONT = 1101;

    // 使用优惠券后，未传递源数据
    public static final int REQUEST_CODE_START_FOR_RESULT_COUPONT_BASE = 1102;
    //积分返回
    public static final int REQUEST_CODE_START_FOR_RESULT_SCORE = 1103;

    /**
     * These are 1 and 2, the same numbers as BUSINESS_TYPE_FAST and BUSINESS_TYPE_POST below,
     * which are separate constants.
     */
    public static final int PICK_UP_BILL_TYPE_DELIVERY = 1; //配送类型（物流)

    public static final int PICK_UP_BILL_TYPE_POINT = 2; //配送类型（自取）

    /**
     * Contract sources use 1 and 3. No constant here holds 2 for this group.
     */
    public static final int CONTRACT_FROM_APP = 1;//合同来源：APP

    public static final int CONTRACT_FROM_WEB = 3;//合同来源：网页

    /**
     * Contract states use 0 to 8 and 10, and 9 is absent. RECYCLE (7) and INVAILD (8) are declared
     * after WAIT_CONFIRM (10).
     */
    public static final int CONTRACT_STATUS_AUDITING = 0;//未审核

    public static final int CONTRACT_STATUS_AUDIT_FAILED = 1;//审核未通过

    public static final int CONTRACT_STATUS_AUDIT_SUCCESS = 2;//审核通过待支付

    public static final int CONTRACT_STATUS_PAYING = 3;//支付中（未使用）

    public static final int CONTRACT_STATUS_PAY_FAILED = 4;//支付失败（未使用）

    public static final int CONTRACT_STATUS_PAY_SUCCESS = 5;//支付成功

    public static final int CONTRACT_STATUS_WORKING = 6;//履约中

    public static final int CONTRACT_STATUS_WAIT_CONFIRM = 10;//待确认

    public static final int CONTRACT_STATUS_RECYCLE = 7;//已回收/重新下单

    public static final int CONTRACT_STATUS_INVAILD = 8;//已过期

    /**
     * This field is not final, so it is not a constant expression. It cannot be a switch case
     * label, and any code can reassign it at runtime.
     */
    public static int ERROR_CODE_SIGN_LOCK_HAS_BINDED_BILL = 48;

    // 指纹锁被绑定的返回码
    public static final int ERROR_CODE_SIGN_LOCK_BOUND = 4511;

    // 智能锁编码已经被绑定
    public static final int ERROR_CODE_SIGN_CODE_HAS_BINGED = 4501;

    // 智能锁已经申请过了
    public static final int ERROR_CODE_SIGN_LOCK_HAS_REQUESTED = 4520;

    // 智能锁已经共享给其他人
    public static final int ERROR_CODE_SIGN_LOCK_HAS_SHARED = 4523;

    // 确权时智能锁已经共享给了指定人
    public static final int ERROR_CODE_SIGN_LOCK_HAS_PERMITTED = 4521;

    // 店铺已关闭
    public static final int ERROR_CODE_SHOP_CLOSE = 8009;

    public static final int ERROR_CODE_IDCARD_EXPIRED = 892;//身份证过期

    /**
     * CREATE_BILL_SINGLE holds 16, a value the single-bit flags below do not use.
     */
    public static final int CREATE_BILL_SINGLE = 16;

    /**
     * Each of these flags is a distinct single-bit value, so a set of them can be ORed into one
     * int and each tested with AND. For example, HAS_PAYED | HAS_PACKAGE gives 9, and 9 &
     * HAS_CANCEL is 0.
     */
    public static final int DELIVERYING = 2048;//配送中
    public static final int HAS_RECEIVE = 1024;//已接单（未使用）
    public static final int HAS_SIGNED = 4096;//已签收
    public static final int TRANSPORT_FINISH = 512;//已完成转运
    public static final int TRANSPORT = 256;//转运中
    public static final int HAS_PACKAGE = 8;//已打包
    public static final int HAS_RATED=4;//已评价
    public static final int HAS_CANCEL = 2;//已取消
    public static final int HAS_PAYED = 1;//已支付
    public static final int HAS_GRAB_BILL = 32;//已抢单（未使用）
    public static final int PICK_UP = 64;//正在取货（未使用）
    public static final int PICK_UP_FINISH = 128;//已取货（未使用）

    /**
     * 54 is also RETURNCODE_IOT_CODE above, so this code shares its value with another name.
     */
    public static final int RETURNCODE_BUY_BOX_LOCKED = 54;//无法购买该箱子(锁)

    /**
     * 4509 is part of the 4500-range lock and contract codes. It is distinct from 4505, 4506 and
     * 4510.
     */
    public static final int RETURNCODE_IOT_BINDED = 4509;

    //合同-No1--默认是已存在激活的合同
    public static final int RETURNCODE_TK_BUNDED = 4505;

    //合同-No2--服务未开通
    public static final int RETURNCODE_TK_NOBIND = 4506;

    //合同-No3--还没有合同哦
    public static final int RETURNCODE_TK_NO_RIGHT = 1038;

    //智能锁未绑定
    public static final int RETURNCODE_SIGN_LOCK_NOT_BIND = 4510;

    //智能锁编码无效
    public static final int RETURNCODE_SIGN_LOCK_UNQUALIFIED = 4514;

    /**
     * The AB codes are a pair: 4516 for not bound and 4515 for already bound.
     */
    public static final int RETURNCODE_AB_NOBIND = 4516;

    // AB锁已绑定
    public static final int RETURNCODE_AB_BUNDED = 4515;

    //智能锁未初始化
    public static final int RETURNCODE_SIGN_LOCK_UNSET = 4512;

    /**
     * 4524 follows the lock codes 4520 to 4523 and is distinct from 4525 below.
     */
    public static final int RETURNCODE_SIGN_LOCK_NO_RIGHT = 4524;

    //智能锁编码错误
    public static final int RETURNCODE_ERROR_SIGN_LOCK_CODE = 4522;

    /**
     * 4622 to 4626 form their own block, separate from the 4500-range lock codes.
     */
    public static final int RETURNCODE_SIGN_LOCK_OF_SHIELD =4623;

    public static final int RETURNCODE_SIGN_LOCK_OF_BIND_BY_OWNER =4622;

    //智能锁不属于授权用户的智能锁
    public static final int RETURNCODE_SIGN_LOCK_BY_UNAUTHED_USER =4626;

    /**
     * 4625 and 4624 lie between 4623 and 4626 above. All five values in this block are distinct.
     */
    public static final int RETURNCODE_SIGN_LOCK_BY_AUTHED_COURIER =4625;

    public static final int RETURNCODE_SIGN_LOCK_BY_AUTHED_USER =4624;

    /**
     * 4525 is adjacent to 4524 but in a different numbering block from 4622 to 4626.
     */
    public static final int RETURNCODE_AUTHED_USER_EXISTED = 4525;

    //图片路径错误
    public static final int RETURNCODE_SIGN_LOCK_PIC_PATH_ERROR =404404;


    //标签分类（0→包裹,1→普通箱子,2→定制箱子,4→智能锁）
    public static final int LABEL_TYPE_PACK = 0;
    /**
     * Label types are sparse (0, 1, 2, 4, 5, 12, 100, 101). No constant here holds 3, so compare
     * by exact value.
     */
    public static final int LABEL_TYPE_BOX = 1;
    public static final int LABEL_TYPE_CUSTOMLOCK = 2;
    public static final int LABEL_TYPE_SIGNLCOK = 4;

    /**
     * 5 falls between LABEL_TYPE_SIGNLCOK (4) and LABEL_TYPE_GPS (12).
     */
    public static final int LABEL_TYPE_IOT = 5;

    //安检忽略--gps
    public static final int LABEL_TYPE_GPS = 12;
    //安检忽略--token
    public static final int LABEL_TYPE_TOKEN = 100;
    //安检忽略--安全气囊
    public static final int LABEL_TYPE_AIRBAG = 101;

    // 箱子处于空闲状态
    public static final int BOX_IS_LEISURE = 0;
    // 箱子正在被使用
    public static final int BOX_IS_USING = 1;

    /**
     * BUSINESS_TYPE values (1, 2, 6, 10) are interleaved with DELIVERY_TYPE values (1, 2) and
     * PAY_BUSINESS_SHOP (2). Equal numbers across these groups mean different things.
     */
    public static final int BUSINESS_TYPE_FAST = 1;//快递业务（自取）
    public static final int BUSINESS_TYPE_POST = 2;//邮政业务
    public static final int DELIVERY_TYPE_DIRECT = 1;
    public static final int BUSINESS_TYPE_BEEHIVE = 6;//蜂蜜业务
    public static final int BUSINESS_TYPE_BEEHIVE_PACK = 10;//蜂蜜业务
    public static final int DELIVERY_TYPE_BEEHIVE = 2;
    public static final int PAY_BUSINESS_SHOP = 2;//支付绑定商家
    /**
     * REFRESH is 0 and LOAD_MORE is 1, so the two query kinds are easy to tell apart.
     */
    public static final int QUERY_DATA_TYPE_REFRESH = 0;
    public static final int QUERY_DATA_TYPE_LOAD_MORE = 1;

    /**
     * A fixed limit of 3. It shares no meaning with the other 3s in this class.
     */
    public static final int SMS_TO_RECEIVER_MAX_TIMES=3;

    /**
     * These address codes are 6000 to 6004 plus 7000. 6000 equals RETURNCODE_ERROR_PARAMS, and
     * 6005 just past the range is RETURN_CODE_REGION_NOT_OPEN.
     */
    public static final int ADD_USUAL_ADDRESS_ERROR_NAME=6000;
    public static final int ADD_USUAL_ADDRESS_ERROR_TYPE=7000;
    public static final int ADD_USUAL_ADDRESS_ERROR_PHONE=6001;
    public static final int ADD_USUAL_ADDRESS_ERROR_CITY=6002;
    public static final int ADD_USUAL_ADDRESS_ERROR_ADDRESS=6003;
    public static final int ADD_USUAL_ADDRESS_ERROR_LONANDLAT=6004;
}
