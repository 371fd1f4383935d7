/*
 * Carries the logged-in user's profile, session and verification data, plus the list of roles the
 * user holds. isCompanyUser and getCompanyId both scan roles for the postal-user token: the first
 * stops at a match, and the second keeps the company id of the last match. isRealName maps
 * certificationStatus to a yes/no answer. UserRole is an inner class whose equality is based on
 * role id or token rather than on all its fields.
 */
package sjz.cn.bill.placeorder.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    public static final int USERROLE_PLACEORDER = 1;            //普通下单的人
    public static final int USERTYPE_PLACEORDER = 1;            //普通下单的人

    /**
     * 中邮用户的标识
     */
    public static final String TK_ROLE_POSTAL_USER = "$TK_ROLE_POSTAL_USER$";

    public int userId = -1;                    //用户id
    public String phoneNumber = null;         //用户登录的手机号码
    public String privacyProtocolVersion = "";          //用户同意的 隐私协议版本号
    public String myQRcode = null;           //该用户的二维码的URL
    public int showSelectBoxOption = 0;        //是否显示选择快箱选项， 0，不显示 1，显示

    public String sessionId = null;        //与服务器交互的时候接口时使用
    public String trueName = null;         //真名
    public String nickName = null;        //昵称

    public String headerImageURL = null;

    public int gender = 1;              //性别 0表示女 1表示男
    public int industry = -1;              //   行业   -1表示无
    public String birthday = null;         //生日格式： 19980611
    public String sharedBgURL = null;    //个人主页的背景图片
    public String idFaceImageURL = null;            //  身份证的人像面
    public String idBackImageURL = null;             //身份证的国徽面
    public String idFaceWithUserImageURL = null;    //手持身份证的人像面

    public String IDNumber = null;            //实名认证的用户身份证号
    public int certificationStatus = 0;            //实名认证的状态  0 待认证，1 认证中，2 认证通过，3 认证被拒
    public String realNameRefusedReason = null;   //实名认证被拒的原因
    public int isBindingAlipay = 0;                //是否绑定支付宝 0 否，1 是

    public String servicePhoneNumber = null;      //客服的电话

    /**
     * Read without a null check by isCompanyUser and getCompanyId, so it must be set before either
     * is called.
     */
    public List<UserRole> roles;

    public String serverEnv = "dev";              //表示服务器是测试的还是正式的

    public int isEnterprise = 0;              //是否是企业用户 0表示默认用户 1表示专用户

    //文件服务器地址
    public String http_fileServer;
    public String https_fileServer;

    /**
     * Returns true as soon as one role's token equals TK_ROLE_POSTAL_USER; TextUtils.equals lets a
     * null token compare without throwing. An empty list gives false.
     */
    public boolean isCompanyUser() {

        boolean flag = false;
        for (UserRole role : roles) {
            if (TextUtils.equals(role.roleToken, TK_ROLE_POSTAL_USER)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public int getCompanyId() {

        // Each matching role overwrites the value, so the last match wins: tokens [postal, other,
        // postal] with company ids 5, 7, 9 give 9. No match gives 0.
        int flag = 0;
        // 取最后一个中邮角色的公司id
        for (UserRole role : roles) {
            if (TextUtils.equals(role.roleToken, TK_ROLE_POSTAL_USER)) {
                flag = role.companyId;
            }
        }
        return flag;
    }

    /**
     * Only status 2 counts; pending (0), in progress (1) and refused (3) all return false.
     */
    public boolean isRealName() {
        boolean isPassed = false;

        if (this.certificationStatus == 2) {
            isPassed = true;
        }

        return isPassed;
    }

    /**
     * Non-static inner class, so each role keeps a reference to an enclosing UserInfo instance,
     * and serializing a role also writes that enclosing object.
     */
    public class UserRole implements Serializable {

        public int enabled;
        public int roleId;
        public String roleName = "";
        public String roleToken = "";
        public int selected;          //是否被该角色选中
        public String userName = "";

        public int companyId;

        public String roleFunDes = "";


        public UserRole() {

        }

        public UserRole(int enabled, int roleId, String roleName, String roleToken, int selected, String userName) {
            this.enabled = enabled;
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleToken = roleToken;
            this.selected = selected;
            this.userName = userName;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (!(o instanceof UserRole)) {
                return false;
            }

            UserRole other = (UserRole) o;
            boolean result = false;

            // 比较角色的时候不比较是否选中，只比较角色
            if (this.roleId == other.roleId) {
                result = true;
            } else if (TextUtils.equals(this.roleToken, other.roleToken)) {
                result = true;
            }

            return result;
        }

        /**
         * equals matches on roleId or roleToken, so any two roles may be linked through a chain of
         * equal roles; only a constant hash keeps equal roles in the same bucket.
         */
        @Override
        public int hashCode() {
            return 0;
        }
    }
}
