/*
 * Central static configuration for the app: it picks the base HTTP, API and WebSocket addresses
 * from use_server_type_id, keeps the logged-in user's profile in preferences through PrefUtils,
 * and stores the current location and address strings. Login data flows from saveUserInfo, which
 * turns a JSON response into a UserInfo, to setUserInfo, which writes only the fields that are
 * set; getUserInfo later rebuilds a UserInfo from those keys with fixed defaults. The file server
 * address is read from that stored profile on first use and then cached for the life of the
 * process, so the profile must be saved before any file server getter is called. Roles travel as a
 * JSON array string built and parsed with Gson.
 */
package sjz.cn.bill.placeorder.common;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityNewSpecialCooperation;

public class LocalConfig {

    /**
     * Hard-wired to true; no field or setting changes the result.
     */
    public static boolean isNormalMarket() {
        return true;
    }

    /**
     * True only for type 1, the same value that makes the address getters below return the first,
     * property-driven set of addresses.
     */
    public static boolean isPublicNetwork() {
        return use_server_type_id == 1;
    }

    public static int alipay_payment_environment = 1;

    public static boolean isNeedCatchAllException = true;

    /**
     * Returns the public field, so code that assigns the field directly changes what this reports.
     */
    public static boolean isNeedCatchAllException() {
        return isNeedCatchAllException;
    }

    // 主界面样式
    public static int app_show_type = 3;


    // http server
    // The setting "placeorder.server" (a system property) points the app at another server, such as the local stand-in.
    private static String HTTP_SERVER_ADDRESS = System.getProperty("placeorder.server", "https://main.example:443");


    /**
     * Built once during class initialization, so the placeorder.server property must be set before
     * the class loads; the API address is the base address with /sjz_business_api appended.
     */
    private static String HTTP_API_SERVER_ADDRESS = HTTP_SERVER_ADDRESS + "/sjz_business_api";


    private static String HTTP_SERVER_ADDRESS_DEV = "https://staging.example:1443";
    private static String HTTP_API_SERVER_ADDRESS_DEV = HTTP_SERVER_ADDRESS_DEV + "/sjz_business_api";

    private static String HTTP_SERVER_ADDRESS_TEST = "https://staging.example:6443";
    private static String HTTP_API_SERVER_ADDRESS_TEST = HTTP_SERVER_ADDRESS_TEST + "/sjz_business_api";

    // 默认使用的基础服务器: 1 正式, 2 开发, 其他 测试
    public static int use_server_type_id = 1;

    /**
     * Maps use_server_type_id to a base address: 1 gives the property-driven one, 2 the dev one,
     * and any other value, such as 0, 3 or a negative number, falls through to the test one.
     */
    public static String getHTTPAddress() {
        if (use_server_type_id == 1) {
            return HTTP_SERVER_ADDRESS;
        } else if (use_server_type_id == 2) {
            return HTTP_SERVER_ADDRESS_DEV;
        } else {
            return HTTP_SERVER_ADDRESS_TEST;
        }
    }


    /**
     * Same three-way mapping as getHTTPAddress, but each result carries the API path suffix.
     */
    public static String getApiServerAddress() {
        if (use_server_type_id == 1) {
            return HTTP_API_SERVER_ADDRESS;
        } else if (use_server_type_id == 2) {
            return HTTP_API_SERVER_ADDRESS_DEV;
        } else {
            return HTTP_API_SERVER_ADDRESS_TEST;
        }
    }


    // 文件服务器地址，从用户信息获取
    private static String HTTP_API_FILE_SERVER_ADDRESS = null;

    /**
     * 获取服务器配置返回时http的服务器地址
     */
    public static String getApiFileServerAddress() throws Exception {
        // Filled lazily from the stored profile on the first call. A missing or empty
        // https_fileServer throws and leaves the cache null, so a later call retries. A cached
        // value is never cleared here, so a profile saved later with a new address is not seen
        // until the process restarts.
        if (HTTP_API_FILE_SERVER_ADDRESS == null) {
            UserInfo userInfo = getUserInfo();
            if (TextUtils.isEmpty(userInfo.https_fileServer)) {
                throw new Exception("file server address miss");
            }
            HTTP_API_FILE_SERVER_ADDRESS = userInfo.https_fileServer;
        }
        return HTTP_API_FILE_SERVER_ADDRESS;
    }

    /**
     * Read from the placeorder.websocket system property once at class initialization, with a
     * built-in fallback.
     */
    public static final String WEBSOCKET_NOTIFICATION_ADDRESS = System.getProperty("placeorder.websocket", "ws://main.example:7070");
    public static final String WEBSOCKET_NOTIFICATION_ADDRESS_DEV = "ws://192.168.101.201:7070";

    public static final String WEBSOCKET_NOFITICATION_ADDRESS_TEST = "ws://192.168.101.206:7070";

    /**
     * 获取WebSocket服务器地址
     */
    public static String getWSServerAddress() {
        // Uses the same mapping as the HTTP getters: 1, 2, or any other value.
        if (use_server_type_id == 1) {
            return WEBSOCKET_NOTIFICATION_ADDRESS;
        } else if (use_server_type_id == 2) {
            return WEBSOCKET_NOTIFICATION_ADDRESS_DEV;
        } else {
            return WEBSOCKET_NOFITICATION_ADDRESS_TEST;
        }
    }

    // 文件服务器地址中最后一个分隔符之前的部分
    public static String getApiFileServerHost() throws Exception {
        String fileServerAddress = getApiFileServerAddress();
        // Splits at the last separator: for a stored address of srv/files the index is 3 and the
        // host part is srv; an address without a separator throws.
        int separatorIndex = fileServerAddress.lastIndexOf(File.separator);
        if (separatorIndex < 0 || separatorIndex >= fileServerAddress.length()) {
            throw new Exception("file server address illegal");
        }
        return fileServerAddress.substring(0, separatorIndex);
    }

    // 文件服务器地址中最后一个分隔符之后的模块名
    public static String getApiFileModuleName() throws Exception {
        String fileServerAddress = getApiFileServerAddress();
        int separatorIndex = fileServerAddress.lastIndexOf(File.separator);
        // Takes the text after the last separator: srv/files gives files. An address with no
        // separator, or one ending in a separator such as srv/files/, throws instead of returning
        // an empty module name.
        if (separatorIndex >= 0) {
            separatorIndex++;
            if (separatorIndex < fileServerAddress.length()) {
                return fileServerAddress.substring(separatorIndex);
            }
        }
        throw new Exception("file server address module illegal");
    }


    /**
     * Copied once from the property-driven address at class initialization, so it does not follow
     * use_server_type_id.
     */
    public static final String ADV_DEFAULT_LINK = HTTP_SERVER_ADDRESS;


    /**
     * Writes only fields that hold a value: strings when non-null, userId when above 0, and the
     * other ints when above -1. A partly filled UserInfo therefore updates just those keys and
     * leaves earlier stored values in place, and nothing here removes a key.
     */
    public static void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.userId > 0) {
            PrefUtils.setInt("userId", userInfo.userId);
        }

        if (userInfo.sessionId != null) {
            PrefUtils.setString("sessionId", userInfo.sessionId);
        }

        if (userInfo.headerImageURL != null) {
            PrefUtils.setString("headerImageURL", userInfo.headerImageURL);
        }

        if (userInfo.nickName != null) {
            PrefUtils.setString("nickName", userInfo.nickName);
        }

        if (userInfo.trueName != null) {
            PrefUtils.setString("trueName", userInfo.trueName);
        }

        if (userInfo.gender > -1) {
            PrefUtils.setInt("gender", userInfo.gender);
        }

        if (userInfo.phoneNumber != null) {
            PrefUtils.setString("phoneNumber", userInfo.phoneNumber);
        }
        if (userInfo.privacyProtocolVersion != null){
            PrefUtils.setString("privacyProtocolVersion",userInfo.privacyProtocolVersion);
        }
        if (userInfo.myQRcode != null) {
            PrefUtils.setString("myQRcode", userInfo.myQRcode);
        }

        if (userInfo.gender > -1) {
            PrefUtils.setInt("gender", userInfo.gender);
        }

        if (userInfo.industry > -1) {
            PrefUtils.setInt("industry", userInfo.industry);
        }

        if (null != userInfo.birthday) {
            PrefUtils.setString("birthday", userInfo.birthday);
        }

        if (null != userInfo.sharedBgURL) {
            PrefUtils.setString("sharedBgURL", userInfo.sharedBgURL);
        }

        if (userInfo.certificationStatus > -1) {
            PrefUtils.setInt("certificationStatus", userInfo.certificationStatus);
        }

        if (userInfo.IDNumber != null) {
            PrefUtils.setString("idNumber", userInfo.IDNumber);
        }

        if (userInfo.idBackImageURL != null) {
            PrefUtils.setString("idBackImageURL", userInfo.idBackImageURL);
        }

        if (userInfo.idFaceImageURL != null) {
            PrefUtils.setString("idFaceImageURL", userInfo.idFaceImageURL);
        }

        if (userInfo.idFaceWithUserImageURL != null) {
            PrefUtils.setString("idFaceWithUserImageURL", userInfo.idFaceWithUserImageURL);
        }

        if (userInfo.realNameRefusedReason != null) {
            PrefUtils.setString("realNameRefusedReason", userInfo.realNameRefusedReason);
        }
        if (userInfo.https_fileServer != null) {
            PrefUtils.setString("https_fileServer", userInfo.https_fileServer);
        }

        if (userInfo.isBindingAlipay > -1) {
            PrefUtils.setInt("isBindingAlipay", userInfo.isBindingAlipay);
        }

        if (userInfo.servicePhoneNumber != null) {
            PrefUtils.setString("servicePhoneNumber", userInfo.servicePhoneNumber);
        }

        if (userInfo.serverEnv != null) {
            PrefUtils.setString("serverEnv", userInfo.serverEnv);
        }
        if (userInfo.roles != null) {
            // Roles are kept as one JSON string, which getUserRoles parses back.
            PrefUtils.setString("roles", getRoleJsonString(userInfo.roles));
        }
        if (userInfo.showSelectBoxOption > -1){
            PrefUtils.setInt("showSelectBoxOption", userInfo.showSelectBoxOption);
        }
    }

    /**
     * Serializes each role with Gson and wraps it as a JSONObject. A JSONException stops the loop
     * and returns the array built so far, and an empty list gives an empty array string.
     */
    private static String getRoleJsonString(List<UserInfo.UserRole> userRole) {
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();
        try {
            for (int i = 0; i < userRole.size(); i++) {
                JSONObject roleJson = new JSONObject(gson.toJson(userRole.get(i)));
                jsonArray.put(roleJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


    /**
     * Rebuilds a profile from preferences, with defaults for keys never written: userId -1, gender
     * 1, certificationStatus and isBindingAlipay 0, serverEnv dev, and empty strings for myQRcode
     * and privacyProtocolVersion. These defaults pass setUserInfo's checks, so saving a profile
     * read before login stores gender 1 and the rest as if they had been set.
     */
    public static UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = PrefUtils.getInt("userId", -1);
        userInfo.headerImageURL = PrefUtils.getString("headerImageURL", null);
        userInfo.nickName = PrefUtils.getString("nickName", null);
        userInfo.sessionId = PrefUtils.getString("sessionId", null);
        userInfo.phoneNumber = PrefUtils.getString("phoneNumber", null);
        userInfo.trueName = PrefUtils.getString("trueName", null);
        userInfo.gender = PrefUtils.getInt("gender", 1);//默认男

        userInfo.industry = PrefUtils.getInt("industry", -1);
        userInfo.birthday = PrefUtils.getString("birthday", null);
        userInfo.sharedBgURL = PrefUtils.getString("sharedBgURL", null);
        userInfo.certificationStatus = PrefUtils.getInt("certificationStatus", 0);
        userInfo.IDNumber = PrefUtils.getString("idNumber", null);
        userInfo.idBackImageURL = PrefUtils.getString("idBackImageURL", null);
        userInfo.idFaceImageURL = PrefUtils.getString("idFaceImageURL", null);
        userInfo.idFaceWithUserImageURL = PrefUtils.getString("idFaceWithUserImageURL", null);

        userInfo.realNameRefusedReason = PrefUtils.getString("realNameRefusedReason", null);
        userInfo.https_fileServer = PrefUtils.getString("https_fileServer", null);
        userInfo.isBindingAlipay = PrefUtils.getInt("isBindingAlipay", 0);
        String roleStringJson = PrefUtils.getString("roles", "");
        // Roles come back through getUserRoles, so unparsable stored text yields an empty or
        // partial list rather than an exception.
        userInfo.roles = getUserRoles(roleStringJson);
        userInfo.servicePhoneNumber = PrefUtils.getString("servicePhoneNumber", null);
        userInfo.serverEnv = PrefUtils.getString("serverEnv", "dev");
        userInfo.myQRcode = PrefUtils.getString("myQRcode","");
        userInfo.privacyProtocolVersion=PrefUtils.getString("privacyProtocolVersion","");
        userInfo.showSelectBoxOption=PrefUtils.getInt("showSelectBoxOption",0);
        return userInfo;
    }

    /**
     * Parses each element with Gson into a UserRole; a JSONException is caught and logged, and
     * whatever was collected before it is returned.
     */
    private static List<UserInfo.UserRole> getUserRoles(String roleStringJson) {
        List<UserInfo.UserRole> userRoles = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(roleStringJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                userRoles.add(gson.fromJson(jsonArray.get(i).toString(), UserInfo.UserRole.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userRoles;
    }

    /**
     * Parses a login response into a UserInfo and persists it. userId, sessionId and
     * realNameStatus are read without a has() check, so if any is missing the JSONException is
     * caught and setUserInfo is never reached, leaving nothing stored. If a later field has the
     * wrong type, buyBoxCountMin and buyBoxCountMax may already have been applied.
     */
    public static void saveUserInfo(String userName, JSONObject responseObject) {
        try {
            UserInfo userInfo = new UserInfo();
            userInfo.userId = responseObject.getInt("userId");
            userInfo.sessionId = responseObject.getString("sessionId");
            // The phone number comes from the caller's login name, not from the response.
            userInfo.phoneNumber = userName;
            if (responseObject.has("nickName")) {
                userInfo.nickName = responseObject.getString("nickName");
            }
            if (responseObject.has("headerImageURL")) {
                userInfo.headerImageURL = responseObject.getString("headerImageURL");
            }
            if (responseObject.has("trueName")) {
                userInfo.trueName = responseObject.getString("trueName");
            }
            if (responseObject.has("gender")) {
                userInfo.gender = responseObject.getInt("gender");
            }

            if (responseObject.has("gender")) {
                userInfo.gender = responseObject.getInt("gender");
            }

            if (responseObject.has("industry")) {
                userInfo.industry = responseObject.getInt("industry");
            }

            if (responseObject.has("birthday")) {
                userInfo.birthday = responseObject.getString("birthday");
            }

            if (responseObject.has("sharedBgURL")) {
                userInfo.sharedBgURL = responseObject.getString("sharedBgURL");
            }
            // The response key realNameStatus is stored as certificationStatus.
            userInfo.certificationStatus = responseObject.getInt("realNameStatus");
            if (responseObject.has("idNumber")) {
                userInfo.IDNumber = responseObject.getString("idNumber");
            }
            if (responseObject.has("idBackImageURL")) {
                userInfo.idBackImageURL = responseObject.getString("idBackImageURL");
            }
            if (responseObject.has("idFaceImageURL")) {
                userInfo.idFaceImageURL = responseObject.getString("idFaceImageURL");
            }
            if (responseObject.has("idFaceWithUserImageURL")) {
                userInfo.idFaceWithUserImageURL = responseObject.getString("idFaceWithUserImageURL");
            }
            if (responseObject.has("realNameRefusedReason")) {
                userInfo.realNameRefusedReason = responseObject.getString("realNameRefusedReason");
            }
            if (responseObject.has("https_fileServer")) {
                userInfo.https_fileServer = responseObject.getString("https_fileServer");
            }
            if (responseObject.has("isBindingAlipay")) {
                userInfo.isBindingAlipay = responseObject.getInt("isBindingAlipay");
            }
            if (responseObject.has("servicePhoneNumber")) {
                userInfo.servicePhoneNumber = responseObject.getString("servicePhoneNumber");
            }

            // These go into static fields of ActivityNewSpecialCooperation rather than the
            // UserInfo, so they are not persisted and last only for the running process.
            if (responseObject.has("buyBoxCountMin")) {
                ActivityNewSpecialCooperation.BuyBoxCountMin = responseObject.getInt("buyBoxCountMin");
            }

            if (responseObject.has("buyBoxCountMax")) {
                ActivityNewSpecialCooperation.BuyBoxCountMax = responseObject.getInt("buyBoxCountMax");
            }

            if (responseObject.has("roles")) {
                JSONArray rolesJson = responseObject.getJSONArray("roles");
                userInfo.roles = generateRoles(rolesJson);
            }
            if (responseObject.has("serverEnv")) {
                userInfo.serverEnv = responseObject.getString("serverEnv");
            }
            if (responseObject.has("myQRcode")) {
                userInfo.myQRcode = responseObject.getString("myQRcode");
            }
            if (responseObject.has("privacyProtocolVersion")) {
                userInfo.privacyProtocolVersion = responseObject.getString("privacyProtocolVersion");
            }
            if (responseObject.has("showSelectBoxOption")) {
                userInfo.showSelectBoxOption = responseObject.getInt("showSelectBoxOption");
            }
            setUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getUserRoles, this lets a JSONException reach the caller; a null array gives an empty
     * list.
     */
    public static List<UserInfo.UserRole> generateRoles(JSONArray rolesJson) throws JSONException {
        List<UserInfo.UserRole> userRoles = new ArrayList<>();
        Gson gson = new Gson();
        if (rolesJson != null) {
            for (int i = 0; i < rolesJson.length(); i++) {
                userRoles.add(gson.fromJson(rolesJson.get(i).toString(), UserInfo.UserRole.class));
            }
        }
        return userRoles;
    }


    // 当前位置，可能为null
    public static void set_location(String loc) {
        // A null location is stored as an empty string, so get_location returns null only if
        // nothing was ever set, and an empty string after a clear.
        if (loc != null) {
            PrefUtils.setString("current_location", loc);
        } else {
            PrefUtils.setString("current_location", "");
        }
    }

    public static String get_location() {
        return PrefUtils.getString("current_location", null);
    }

    // 当前地址，可能为null
    public static void set_current_address(String addr) {
        // Same null-to-empty rule as set_location, and get_current_addr likewise returns null only
        // before the first call.
        if (addr != null) {
            PrefUtils.setString("current_address", addr);
        } else {
            PrefUtils.setString("current_address", "");
        }
    }

    public static String get_current_addr() {
        return PrefUtils.getString("current_address", null);
    }
}
