/*
 * Collects the app's static helpers for turning server values into display text, checking scanned
 * codes, phone numbers and 18-character ID numbers, building request and web parameters, and
 * showing dialogs for session expiry, settings, permissions and enlarged photos. Most methods are
 * stateless, but several share mutable static state: CACHE_FOLDER (set by initCacheFolder and read
 * by generate_temp_uri and getPhotoPath), the goods-type cache mHasHMapGoods, the session dialog
 * pair used by reLogin, and the lastClickTime stamp behind isFastClick. Date helpers parse
 * "yyyy-MM-dd HH:mm:ss" text with getStrToDate and compare it against today's midnight from
 * getTodayTime to choose relative day labels. Photo helpers load through Glide, can stamp a bill's
 * QR code and text onto the bitmap with setImage, and save it after a storage permission check.
 */
package sjz.cn.bill.placeorder.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.scanzbar_library.zbar.utils.CodeUtils;
import com.google.gson.Gson;
import com.umeng.socialize.utils.ContextUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityLogin;
import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.ActivityWebview;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ccamera.CameraLogoActivity;
import sjz.cn.bill.placeorder.ccamera.PermissionUtils;
import sjz.cn.bill.placeorder.encrypt.MD5;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskHeartBeat;
import sjz.cn.bill.placeorder.jpush.TagAliasOperatorHelper;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.SysConfigInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.websocket.WebSocketUtils;
import sjz.cn.bill.placeorder.placeorder.model.CallbackGoods;
import sjz.cn.bill.placeorder.placeorder.model.GoodsType;
import sjz.cn.bill.placeorder.placeorder_old.ActivityLoginInputVerificationCode;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;

/**
 * All members are static, so the class is used without an instance; its mutable statics are shared
 * by every caller in the process.
 */
public class Utils{

    /**
     * Default window in milliseconds for isFastClick(): a click within 1000 ms of the last
     * accepted click is reported as fast.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Holds a fixed external path until initCacheFolder replaces it, and always ends with a
     * separator so a bare file name can be appended directly, as generate_temp_uri and
     * getPhotoPath do.
     */
    public static String CACHE_FOLDER = "/sdcard/sjz.bill.placeorder.cache/";

    //二十位单号
    public static int CODE_LENGTH_20 = 20;
    //15位 条形码号
    public static int CODE_LENGTH_15 = 15;

    /**
     * Requires a leading 1 followed by exactly ten more digits, 11 digits in total; "13812345678"
     * matches, "1381234567a" does not.
     */
    public static String regPhoneNumber = "^1\\d{10}$";
    public static String regEmail = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";

    public static Map<Integer, GoodsType> mHasHMapGoods = new HashMap<>();

    /**
     * Matches exactly 20 ASCII digits and nothing else; the 24 variant below does the same for 24
     * digits.
     */
    private static Pattern patternNumber = Pattern.compile("^[0-9]{20}$");
    private static Pattern patternNumber24 = Pattern.compile("^[0-9]{24}$");

    /**
     * Optional sign, one or more digits, and an optional fraction that needs at least one digit
     * after the dot: "-3.25" and "+7" match, "1." and ".5" do not. Used by isNumber.
     */
    private static Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+([\\.][\\d]+)?$");
    /**
     * Shared formatter behind getCurTime; it uses the device's default time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * US symbols keep the decimal separator a dot, which formatDouble needs because it feeds the
     * formatted text back into Double.parseDouble; one decimal with the default half-even rounding
     * turns 1.25 into "1.2" and 1.26 into "1.3".
     */
    private static DecimalFormat dft = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));



    //为了解决 多次弹框弹session弹窗问题
    private  static Dialog gSessionDlg =null;
    /**
     * Paired with gSessionDlg so reLogin can tell whether the dialog it already holds was built
     * for the same context; a match means the existing dialog is reused instead of a second one
     * being stacked on top.
     */
    private  static Context gSessionDlgContext =null;


    /**
     * Bill state bits scanned from the end by getCurrentState, so the order is a priority: 2 sits
     * last and wins over every other bit, then 4096 down to 16. For example, 2 | 64 = 66 resolves
     * to 2, and 16 | 256 = 272 resolves to 256.
     */
    static int []bill_status = {16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 2};



    public Utils() {

    }

    /**
     * Prefers the app's external cache directory when external storage is mounted and falls back
     * to the internal cache directory otherwise; both branches append a separator so the
     * CACHE_FOLDER contract holds. Call it before generate_temp_uri or getPhotoPath, or those use
     * the fixed default path.
     */
    public static void initCacheFolder(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            CACHE_FOLDER = context.getExternalCacheDir().getAbsolutePath() + File.separator;
        } else {
            CACHE_FOLDER  = context.getCacheDir().getAbsolutePath() + File.separator;
        }
    }

    /**
     * Returns null when no user is logged in (userId below 1 or an empty sessionId) or when
     * message is not a JSON object, so callers must handle null. The log line prints the caller's
     * message, not the augmented JSON.
     */
    public static String newJson(String message) {

        UserInfo ui = LocalConfig.getUserInfo();

        if (ui.userId < 1 || TextUtils.isEmpty(ui.sessionId))
            return null;

        try {
            JSONObject jsonObject = new JSONObject(message);
            // Location is added only after a fix exists, and only where message has none of its own
            // (a receiver address's place). userId, sessionId, clientType and roleId always
            // overwrite keys of the same name in message.
            if(GDLocationClient.mCurrentAmapLocation != null && !jsonObject.has("location")) {
                jsonObject.put("location", GDLocationClient.getGdCurrentLocation());
            }
            jsonObject.put("userId", ui.userId);
            jsonObject.put("sessionId", ui.sessionId);
            jsonObject.put("clientType", 1);
            jsonObject.put("roleId", 1);
            Log.d("doi_newJson", message);
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 判断字符串是否是溯源通行卡二维码，是： 返回有效的URL，  否： 返回 null
     * @param src
     * @return
     */
    public static String isTraceSourceGrantQrcode(String src) {
        // Splits at the last '/', and returns the part before it only when the part after equals
        // "sjz_tracesource_grant" exactly: "x/y/sjz_tracesource_grant" gives "x/y". Input with no
        // slash leaves tmp null and so always yields null, as does a null src.
        if(src != null) {
            String tmp = null;
            if(src.contains("/")) {
                tmp = src.substring(src.lastIndexOf( "/" )+1,src.length());
                src = src.substring(0,src.lastIndexOf( "/" ));
            }
            if(TextUtils.equals(tmp, "sjz_tracesource_grant")) {
                return src;
            }
        }
        return null;
    }


    /**
     * 判断是否单号是否合法
     * @param number
     * @return
     */
    public static boolean isLegalBoxCode(String number) {
        // Null or empty is rejected; any text of 20 or more characters is cut to its last 20 and
        // therefore always passes, and shorter text passes only at exactly 15 characters. A
        // 25-character link passes, an 18-character string fails. Characters are not checked to be
        // digits.
        if(TextUtils.isEmpty(number))
            return false;
        if (number.length() >= 20) { //兼容链接形式的单号，取末尾20位
            number = number.substring(number.length() - 20);
        }
        return (number.length() == CODE_LENGTH_20 || number.length() == CODE_LENGTH_15);
    }
    /**
     * 判断是否单号是否合法
     * @param
     * @return
     */
    public static boolean isLegal20Number(String number) {
        // Applies the same rule as isLegalBoxCode: 15 characters, or 20 or more after trimming to
        // the last 20.
        if(TextUtils.isEmpty(number))
            return false;
        if (number.length() >= 20) { //兼容链接形式的单号，取末尾20位
            number = number.substring(number.length() - 20);
        }
        return (number.length() == CODE_LENGTH_20 || number.length() == CODE_LENGTH_15);
    }


    /**
     * Keeps the last 20 characters of longer scan text; null or text of 20 characters or fewer is
     * returned unchanged.
     */
    public static String getSjzScanCode(String text){
        //超过20位时取末尾20位
        if(text != null && text.length() > 20){
            text = text.substring(text.length() - 20);
        }
        return text;
    }

    /**
     * Reads the decoded text from the "extra_string" extra of a scanner result. A missing intent,
     * missing extras or empty text all throw into one catch block, so every failure returns ""
     * instead of null; successful text is cut to its last 20 characters by getSjzScanCode.
     */
    public static String getScanData(Intent data){

        String text = "";
        try {
            if(data == null){
                throw new Throwable("data == null");
            }
            if(data.getExtras() == null){
                throw new Throwable("data.getExtras() == null");
            }
            Bundle bundle = data.getExtras();
            text = bundle.getString("extra_string");
            if(TextUtils.isEmpty(text)){
                throw new Throwable("qrcode resolve fail");
            }
            text = getSjzScanCode(text);
        } catch (Throwable e) {
            e.printStackTrace();
            text = "";
        }
        return text;
    }

    /**
     * Splits on single spaces and accepts the input if any trimmed token has 18 characters whose
     * last one equals checkChar's result. The comparison is case-sensitive, so a final lowercase
     * 'x' never matches 'X'. Null input throws, and the first 17 characters are not checked to be
     * digits.
     */
    public static boolean is_valid_id(String input){
        String []ss = input.split(" ");
        for(int i=0; i<ss.length; i++){
            String token = ss[i].trim();
            if(token.length() == 18 && (token.charAt(17) == checkChar(token))){
                return true;
            }
        }
        return false;
    }

    /**
     * Multiplies each of the first 17 characters by the fixed weights
     * 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2 and adds them. For seventeen '1' characters the sum is
     * 100. The token must have at least 17 characters, which is_valid_id ensures by requiring 18.
     */
    private static int weightedSum(String token){

        int ret = 0;

        ret += (token.charAt(0) - '0')*7;
        ret += (token.charAt(1) - '0')*9;
        ret += (token.charAt(2) - '0')*10;
        ret += (token.charAt(3) - '0')*5;
        ret += (token.charAt(4) - '0')*8;
        ret += (token.charAt(5) - '0')*4;
        ret += (token.charAt(6) - '0')*2;
        ret += (token.charAt(7) - '0')*1;
        ret += (token.charAt(8) - '0')*6;
        ret += (token.charAt(9) - '0')*3;
        ret += (token.charAt(10) - '0')*7;
        ret += (token.charAt(11) - '0')*9;
        ret += (token.charAt(12) - '0')*10;
        ret += (token.charAt(13) - '0')*5;
        ret += (token.charAt(14) - '0')*8;
        ret += (token.charAt(15) - '0')*4;
        ret += (token.charAt(16) - '0')*2;

        return ret;
    }

    /**
     * Maps the weighted sum modulo 11 to the expected final character: 0 gives '1', 1 gives '0', 2
     * gives 'X', and 3 to 10 give '0' + (12 - code), so 3 gives '9' and 10 gives '2'. Seventeen
     * '1' characters sum to 100, 100 % 11 = 1, so the expected check character is '0'.
     */
    private static char checkChar(String token){

        int code = weightedSum(token)%11;
        if(code == 0){
            return '1';
        }

        if(code == 1){
            return '0';
        }

        if(code == 2){
            return 'X';
        }
        return (char)('0'+(12-code));
    }

    /**
     * Rounds to one decimal by formatting with dft and parsing the text back: 1.536 becomes "1.5"
     * and then 1.5. valueOfDistance relies on it for kilometre values.
     */
    public static double formatDouble(double d) {
        String temp = dft.format(d);
        double ret = Double.parseDouble(temp);
        return ret;
    }


    /**
     * Divides by 100 and always shows two decimals: 1234 becomes "12.34" and 5 becomes "0.05". It
     * uses the default locale's symbols, unlike the US-fixed formatters elsewhere in this class.
     */
    public static String formatMoney(double money) {
        DecimalFormat df = new DecimalFormat( "0.00");
        return df.format(money/100);
    }


    /**
     * Divides by 1000 and formats with the caller's pattern. If the rounded text parses as zero,
     * it reformats with three decimals so a small nonzero weight is not shown as plain zero:
     * pattern "0.0" with weight 40 gives "0.0", which parses to 0, so "0.040" is returned; weight
     * 0 gives "0.000". US symbols keep parseDouble working on the text.
     */
    public static String formatWeight(int weight,String pattern) {
        DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
        double d = weight / 1000d;
        String str = df.format(d);
        if(Double.parseDouble(str) == 0) { //当值为0的时候，显示0.000
            df = new DecimalFormat( "0.000", new DecimalFormatSymbols(Locale.US)); //显示3位小数
            str = df.format(d);
        }
        return str;
    }

    /**
     * Uses the shared signed-decimal pattern; a null argument throws because the matcher needs a
     * string.
     */
    public static boolean isNumber(String str) {
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores into the private "kp_service" preferences with a synchronous commit; a null context
     * is ignored silently. load below reads the same file, has no null guard, and returns null for
     * an absent key.
     */
    public static void save(Context context, String key, String value) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences("kp_service",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String load(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("kp_service",
                Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Reads two hex characters per byte: "0aFF" gives {10, -1}, because 0xFF's byteValue is -1. An
     * odd-length string drops its last character; invalid hex or null input returns null.
     */
    public static byte[] toByte(String src) {
        byte[] ret = null;
        try {
            int len = src.length();
            len /= 2;
            ret = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                String s = src.substring(pos, pos + 2);
                Integer integer = Integer.valueOf(s, 16);
                ret[i] = integer.byteValue();
            }
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Writes two lowercase hex characters per byte and returns "" for null input. A negative byte
     * such as -1 becomes "ff" because appendHex masks each nibble after the sign-extending shift.
     */
    public static String toHex(byte[] src) {
        String ret = null;
        try {
            if (src == null)
                return "";
            StringBuffer sb = new StringBuffer(src.length * 2);
            for (int i = 0; i < src.length; i++) {
                appendHex(sb, src[i]);
            }
            ret = sb.toString();
        } catch (Exception e) {
        }

        return ret;
    }

    private static void appendHex(StringBuffer sb, byte b) {
        final String HEX = "0123456789abcdef";
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Draws n characters from a 62-character alphanumeric alphabet with a new Random each call; n
     * of zero or less returns "".
     */
    public static String generate_random_string(int n) {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < n; i++) {
            int rand = random.nextInt(62);
            buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(rand));
        }
        return buffer.toString();
    }

    public static Uri generate_temp_uri() {
        Uri uri = null;

        String time = "idc_" + System.currentTimeMillis();
        String fileName = time + ".jpg";

        File file = new File(CACHE_FOLDER, fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            uri = generate_compatible_uri(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uri;
    }



    /**
     * Decodes the content at uri into a full-size bitmap. It returns null if opening or decoding
     * throws, and BitmapFactory may also return null for data that is not an image.
     */
    public static Bitmap uri2Bitmap(Context context, Uri uri)
    {
        Bitmap bitmap = null;
        try {

            InputStream in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;

        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }



    }
    public static Uri generate_compatible_uri(File jpegFile) {
        return Uri.fromFile(jpegFile);
    }

    /**
     * killBackgroundProcesses only takes effect on other apps' background processes and needs the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    public static void killProcess(Context context, String packageName) {
        android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.killBackgroundProcesses(packageName);
    }

    /**
     * Opens this app's system details page; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start it. Every installed API level satisfies the first branch, so the second branch is only
     * reached on API 8 or lower.
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * Reads the developer option that finishes activities as soon as they leave the screen (API 17
     * and up; older versions are treated as off) and only shows the prompt when it equals 1. The
     * settings button targets a fixed component name, and a failed launch is only logged.
     */
    public static void checkSettingIsCloseActivity(final Context context) {
        int isCloseActivities = 0;
        if (Build.VERSION.SDK_INT >= 17) { //开启后，关闭挽留的activity
            isCloseActivities = Settings.Global.getInt(context.getContentResolver(),Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            isCloseActivities = 0;
        }
        if (isCloseActivities == 1) {
            //提示设置
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("不保留活动需关闭")
                    .setMessage("由于您在开发者选项中开启了\"不保留活动\"功能,建议关闭此功能.")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                            Intent intent = new Intent();
                            intent.setComponent(cn);
                            intent.setAction("android.intent.action.View");
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
            alertDialog.show();

        }
    }

    /**
     * Single-button message dialog; the button simply dismisses it and nothing else happens.
     */
    public static void showBox(Context mContext, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }


    /**
     * session Dialog
     * @param context
     */
    public static void reLogin(Context context) {

        // A null or non-activity context (the loaders pass the application context) falls back to
        // the current activity, so callers without an activity can still raise the dialog.
        if(!(context instanceof Activity))
            context = ActivityManager.getInstance().currentActivity();

        //为了解决 多次弹框弹session弹窗问题
        if(gSessionDlg != null && gSessionDlgContext == context){
        }else{

            // A dialog held for a different context is dismissed and dropped before a new one is
            // built, so at most one session dialog is kept in the static field.
            if(gSessionDlg != null){
                gSessionDlg.dismiss();
                gSessionDlg = null;
                System.gc();
            }
            // Captured for the dismiss listener so the logout runs against the activity that
            // raised this dialog, not whichever context a later call passes.
            final Context finalContext = context;
            gSessionDlgContext = context;
            // Not cancelable, so only the button closes it, and every dismissal then runs
            // goto_login.
            gSessionDlg = new AlertDialog.Builder(context)
                    .setMessage("您的身份已失效请重新登录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            goto_login(finalContext);
                            // Clears the static pair only if it still points at this dialog, so a
                            // newer dialog created for another context is not forgotten when an
                            // older one is dismissed.
                            if(gSessionDlg == dialogInterface){
                                gSessionDlg = null;
                                gSessionDlgContext = null;
                            }
                            System.gc();
                        }
                    }).setCancelable(false)
                    .create();
        }

        // Shown only when not already visible, so repeated calls from the same activity reuse one
        // dialog instead of stacking several.
        if(!gSessionDlg.isShowing())
            gSessionDlg.show();
    }

    /**
     * Local logout runs first and always: the push alias and web-socket channel are dropped, the
     * stored user becomes userId 0 with an empty session (after which newJson returns null), the
     * first-login flag is set, and static caches are cleared. Navigation to ActivityLogin,
     * finishing every activity and interrupting the heartbeat happen only when the context is
     * non-null and not a finishing activity.
     */
    public static void goto_login(Context context) {


        TagAliasOperatorHelper.getInstance().deleteAlias(context);
        WebSocketUtils.getInstance(context).disSubscribeChanel();

        UserInfo ui = new UserInfo();
        ui.userId = 0;
        ui.sessionId = "";
        LocalConfig.setUserInfo(ui);

        PrefUtils.setBoolean("isFirstLogin", true);

        ActivityLogin.clearStaticNumber();
        ActivityMain.clear_main_cache();

        if(context == null)
            return;

        if(context instanceof Activity){
            if(((Activity)context).isFinishing()){
                return;
            }
        }

        Intent intent = new Intent(context, ActivityLogin.class);
        context.startActivity(intent);
        ActivityManager.getInstance().finishAllActivity();

        TaskHeartBeat.getInstance().interrupt();
    }

    /**
     * Builds a centered dialog that cannot be dismissed by tapping outside. An empty service
     * number falls back to the stored user's number and, if one is found, is appended to the
     * layout's hint text. With isLogin the quit button reads as cancel and, inside
     * ActivityLoginInputVerificationCode, sets RESULT_OK and finishes; without isLogin it logs the
     * user out through goto_login. The call button only works when the context is a BaseActivity.
     */
    public static void dlg_user_forbidden(final Context context, String servicePhoneNumber, final boolean isLogin){
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);

        final View root = LayoutInflater.from(context).inflate(R.layout.dlg_user_forbidden, null);
        TextView tv_hint = (TextView) root.findViewById(R.id.tv_hint);
        if(TextUtils.isEmpty(servicePhoneNumber)){
            servicePhoneNumber = LocalConfig.getUserInfo().servicePhoneNumber;
        }
        if(!TextUtils.isEmpty(servicePhoneNumber)){
            tv_hint.setText(tv_hint.getText() + servicePhoneNumber);
        }

        TextView tv_quit = (TextView) root.findViewById(R.id.tv_quit);
        if(isLogin){
            tv_quit.setText("取消");
        }
        root.findViewById(R.id.rl_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isLogin){
                    if(context instanceof ActivityLoginInputVerificationCode){
                        ((Activity)context).setResult(Activity.RESULT_OK);
                        ((Activity)context).finish();
                    }
                }
                if(!isLogin) {
                    Utils.goto_login(context);
                }
            }
        });
        final String sPhoneNumber = servicePhoneNumber;
        root.findViewById(R.id.rl_call_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof BaseActivity){
                    ((BaseActivity)context).makeCall(context, sPhoneNumber);
                }
            }
        });

        setDialogParams(context, dialog, root, true, false);
        dialog.show();
    }

    //真名制未实名的提示框
    public static final void yetNoRealName(final Context context){

        // Centered dialog that ignores outside touches; confirming dismisses it and opens
        // ActivityRealNameIDCard.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);

        final View root = LayoutInflater.from(context).inflate(R.layout.dlg_go_realname, null);
        root.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        root.findViewById(R.id.rl_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(context, ActivityRealNameIDCard.class);
                context.startActivity(intent);
            }
        });

        Utils.setDialogParams(context, dialog, root, true, false);
        dialog.show();
    }

    public static void load_web_page(Context context, String title, String udt_address, String extraParams){

        Intent intent = new Intent(context, ActivityWebview.class);
        SysConfigInfo config = new SysConfigInfo();
        config.title = title;
        if(udt_address.contains("https") || udt_address.contains("http")){
            config.link = udt_address;
        }else{
            if(udt_address.contains("www.")){
                config.link = "http://" + udt_address;
            }else{
                if(extraParams == null) {
                    config.link = LocalConfig.getHTTPAddress() + "/web/place_order/" + udt_address;
                }else{
                    config.link = LocalConfig.getHTTPAddress() + "/web/place_order/" + udt_address + "?" + extraParams;
                }
            }
        }
        intent.putExtra("info", config);
        context.startActivity(intent);
    }

    //没有id 传id -1
    public static void load_web_page(Activity activity, String title, String udt_address, String extraParams, int id, int requestCode){

        // Uses the same address rules as the Context overload, and also stores id in the config
        // and starts for a result with requestCode.
        Intent intent = new Intent(activity, ActivityWebview.class);
        SysConfigInfo config = new SysConfigInfo();
        config.title = title;
        config.id = id;
        if(udt_address.contains("https") || udt_address.contains("http")){
            config.link = udt_address;
        }else{
            if(udt_address.contains("www.")){
                config.link = "http://" + udt_address;
            }else{
                if(extraParams == null) {
                    config.link = LocalConfig.getHTTPAddress() + "/web/place_order/" + udt_address;
                }else{
                    config.link = LocalConfig.getHTTPAddress() + "/web/place_order/" + udt_address + "?" + extraParams;
                }
            }
        }
        intent.putExtra("info", config);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 定位功能是否打开？未打开则提示
     */
    public static void checkLocServerEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean ok1 = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean ok2 = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The dialog appears only when both the GPS and the network provider are disabled; either
        // one being on is enough to stay silent.
        if (!ok1 && !ok2) {
            showLocServiceDialog(context);
        }
    }

    /**
     * 提示打开位置服务
     */
    public static void showLocServiceDialog(final Context context) {
        // Tries the location settings screen first and falls back to the general settings screen
        // if no activity handles it; a second failure is only logged.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("手机未开启位置服务")
                .setMessage("请在 设置-位置信息 (将位置服务打开)")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            i.setAction(android.provider.Settings.ACTION_SETTINGS);
                            try {
                                context.startActivity(i);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                })
                .show();
    }



    /**
     * Tries two component names of a vendor permission editor in turn and ends on the app's system
     * details page if both launches throw.
     */
    public static void gotoMiuiPermission(Context context) {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(localIntent);
            } catch (Exception e1) { // 否则跳转到应用详情
                Utils.getAppDetailSettingIntent(context);
            }
        }
    }

    /**
     * 魅族权限管理,跳转到魅族的权限管理系统
     */
    public static void gotoMeizuPermission(Context context) {

        // Passes a fixed package name rather than context.getPackageName(); any launch failure
        // falls back to the app details page.
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", "sjz.cn.bill.placeorder");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.getAppDetailSettingIntent(context);
        }
    }

    /**
     * 华为权限管理，跳转到华为的权限管理页面
     */
    public static void gotoHuaweiPermission(Context context) {

        // Targets a fixed vendor component; if it is missing, the thrown exception leads to the
        // app details page.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.getAppDetailSettingIntent(context);
        }

    }




    /**
     * Shows the refusal dialog when either op reports MODE_IGNORED; checkOp's -1 result, used when
     * the check is unavailable, never triggers it.
     */
    public static void checkLocPermissionIsGranted(Context context) {
        // 2: OP_GPS, 1: OP_FINE_LOCATION
        int gpsCheckOp = Utils.checkOp(context, 2, AppOpsManager.OPSTR_FINE_LOCATION);
        int fineCheckOp = Utils.checkOp(context, 1, AppOpsManager.OPSTR_FINE_LOCATION);
        if (AppOpsManager.MODE_IGNORED == gpsCheckOp || AppOpsManager.MODE_IGNORED == fineCheckOp) {
            //提示拒绝
            showLocIgnoredDialog(context);
        }
    }

    /**
     * Cancelable dialog whose positive button opens the app details page for the user to grant
     * location permission.
     */
    public static void showLocIgnoredDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("手机已关闭位置权限");
        builder.setMessage("请在 设置-应用权限 (将位置权限打开)");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getAppDetailSettingIntent(context);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }



    /**
     * On API 19 and up it calls the hidden checkOp(int, int, String) by reflection with
     * Binder.getCallingUid(), which outside a binder call is the app's own uid. If reflection
     * fails, API 23 and up fall back to AppOpsManagerCompat.noteOp with the string op name, which
     * also records the access; every other path returns -1.
     */
    public static int checkOp(Context context, int op, String param) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = appOpsManager.getClass();
            try {
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                return (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                //高版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return AppOpsManagerCompat.noteOp(context, param, context.getApplicationInfo().uid, context.getPackageName());
                }
            }
        }
        return -1;
    }

    /**
     * 权限没有打开的位置提示dialog
     * @param context
     */
    public static void openLocationDialog(Context context) {
        // The cancel button does nothing beyond the dialog closing itself; the settings button
        // opens the permission settings page through AndPermission. The storage, camera,
        // camera-and-location, call and contact dialogs below follow the same pattern with
        // different text.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setCancelable(true)
                .setTitle("位置权限被拒绝")
                .setMessage("您需要在系统权限设置中允许位置功能")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .start();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 权限没有打开的存储提示dialog
     * @param context
     */
    public static void openStorageDialog(Context context) {
        // Raised after storage access is refused, for example from checkStoragePms when the
        // storage group is permanently denied.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setCancelable(true)
                .setTitle("存储权限被拒绝")
                .setMessage("您需要在系统权限设置中允许存储功能")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .start();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 权限没有打开的照相机提示dialog
     * @param context
     */
    public static void openCameraDialog(Context context) {
        // Covers a refused camera or storage grant with one message, since a photo needs both.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setCancelable(true)
                .setTitle("拍照权限或存储权限被拒绝")
                .setMessage("您需要在系统权限设置中允许拍照功能和存储功能")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .start();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 权限没有打开的照相机和位置提示dialog
     * @param context
     */
    public static void openCameraAndLocationDialog(Context context) {
        // Same layout as the other permission dialogs, written with lambdas; the negative lambda
        // is empty because the dialog closes itself.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setCancelable(true)
                .setTitle("拍照权限或位置权限被拒绝")
                .setMessage("您需要在系统权限设置中允许拍照功能和位置功能")
                .setNegativeButton("取消", (dialog, which) -> {

                }).setPositiveButton("去设置", (dialog, which) -> {
                    AndPermission.with(context)
                            .runtime()
                            .setting()
                            .start();
                });
        alertDialog.create().show();
    }


    /**
     * 打电话
     * @param context
     * @param phoneNumber
     */
    public static void doCall(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the number is trimmed, and an empty one shows a toast instead.
        if (TextUtils.isEmpty(phoneNumber)) {
            MyToast.showToast(context, "对不起，电话不能为空");
        } else {
            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber.trim()));
            context.startActivity(phoneIntent);
        }
    }

    /**
     * 拨号权限被拒绝
     * @param context
     */
    public static void openCallDialog(Context context) {
        // Shown when the call permission is refused; leads to the app's permission settings page
        // through AndPermission.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setCancelable(true)
                .setTitle("拨打电话权限被拒绝")
                .setMessage("您需要在系统权限设置中允许拨打电话")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .start();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 通讯录权限被拒绝
     * @param context
     */
    public static void openContactDialog(Context context) {
        // Shown when contact reading is refused; uses the same AndPermission settings route.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setCancelable(true)
                .setTitle("读取通讯录权限被拒绝")
                .setMessage("您需要在系统权限设置中允许读取通讯录")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .start();
            }
        });
        alertDialog.create().show();
    }



    /**
     * Returns 0 when the package lookup fails, which cannot be told apart from a real version code
     * of 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * 获取应用程序的版本名
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {

        // Starts from "" so a failed package lookup yields an empty name.
        String versionName = "";
        try {

            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }


    //安装新版本
    public static void install(Context context, String path) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= 24) {//android7.0起使用FileProvider提供的Uri
            Uri apkUri = FileProvider.getUriForFile(context, "sjz.cn.bill.placeorder.fileprovider", new File(path));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授权临时读取
        } else { //小于7.0的权限
            intent.setDataAndType(Uri.parse("file://" + path),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 合并byte数组
     * @param fromFile
     * @param secondArray
     * @return
     */
    public static byte[] mergeByteArr(byte[] fromFile, byte[] secondArray) {
        // Concatenates the two arrays in order: {1, 2} and {3} give {1, 2, 3}. Either argument
        // being null throws.
        int fromFileLength = fromFile.length;
        int secondArrayLength = secondArray.length;
        byte[] src3 = new byte[fromFileLength + secondArrayLength];
        for (int i = 0; i < src3.length; i++) {
            if (i < fromFile.length) {
                src3[i] = fromFile[i];
            } else {
                src3[i] = secondArray[i - fromFile.length];
            }
        }
        return src3;
    }

    /**
     * 获取原始文件的二进制形式
     * @param oralFile
     * @return
     */
    public static byte[] getFileToByte(File oralFile) {
        // Reads the file in 2048-byte chunks into a growing buffer. On any failure the pre-sized
        // array is returned, which is all zeros at the file's length, or empty when the file does
        // not exist because length() is then 0.
        byte[] by = new byte[(int) oralFile.length()];
        try {
            InputStream is = new FileInputStream(oralFile);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] bt = new byte[2048];
            int ch = is.read(bt);
            while (ch != -1) {
                bytestream.write(bt, 0, ch);
                ch = is.read(bt);
            }
            by = bytestream.toByteArray();
            bytestream.close();
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return by;
    }


    /**
     * 相对路径转为文件服务器的绝对地址
     */
    public static String getAbsoluteURL(String path) {
        // Null or empty input returns null, and a path with "://" after its first character is
        // returned unchanged. Anything else is prefixed with the file server host, adding a slash
        // when missing: "img/a.png" becomes host + "/img/a.png". If the host lookup throws, null
        // is returned.
        if (path == null) {
            return null;
        }
        if (path.length() == 0) {
            return null;
        }
        if (path.indexOf("://") > 0) {
            return path;
        }
        String str = "";
        if (!path.startsWith("/")) {
            str = "/";
        }
        try {
            str = LocalConfig.getApiFileServerHost() + str + path;
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }

    /**
     * 生成唯一文件名
     * @param name
     * @return
     */
    public static String getName(String name) {
        // Takes the extension from the last dot only when that dot is not the first character
        // (".bashrc" gets none) and appends it to the first 8 characters of the name's MD5.enc32
        // hash.
        String extension = "";
        int i = name.lastIndexOf('.');
        if (i > 0) {
            extension = name.substring(i);
        }
        String str = MD5.enc32(name);
        str = str.substring(0, 8) + extension;
        return str;
    }

    /**
     * 显示图片，优先考虑本地文件
     *
     * @param imageView
     * @param originPath
     * @param default_image
     */
    public static void showImage(ImageView imageView, String originPath, int default_image) {
        // Empty input shows the default resource at once. An existing local file is loaded
        // directly; otherwise the path is resolved through getAbsoluteURL. The default image also
        // appears when loading fails.
        if (TextUtils.isEmpty(originPath)) {
            imageView.setImageResource(default_image);
            return;
        }
        File file = new File(originPath);
        if (file.exists()) {
            Glide.with(imageView.getContext()).load(file).error(default_image).into(imageView);
        } else {
            String url = getAbsoluteURL(originPath);
            Glide.with(imageView.getContext()).load(url).error(default_image).into(imageView);
        }
    }

    /**
     * 显示图片 不缓存 本地
     *
     * @param imageView
     * @param path
     * @param defaultImage
     */
    public static void showImageWithoutCache(ImageView imageView, String path, int defaultImage) {
        // Turns off Glide's disk cache only; the memory cache stays on. The path is used as given,
        // so relative server paths are not resolved through getAbsoluteURL here.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(defaultImage);
        } else {
            Glide.with(imageView.getContext()).load(path).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }


    /**
     * 显示图片 不缓存 本地
     *
     * @param imageView
     * @param path
     *
     */
    public static void showImageWithoutCache(ImageView imageView, String path) {
        // Same as the overload above but with the fixed icon_default_image_with_bg fallback for
        // both the empty and the failed case.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.icon_default_image_with_bg);
        } else {
            Glide.with(imageView.getContext()).load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.icon_default_image_with_bg)
                    .into(imageView);
        }
    }



    /**
     * 隐藏输入法
     * @param context
     * @param editText
     */
    public static void hideInputMethod(Context context, View editText) {
        // Hides the soft keyboard attached to the window of the given view; the view must already
        // be attached for its window token to be useful.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 是否展示了键盘
     * @param activity
     * @return
     */
    public static boolean isSoftKeyboardShowing(Activity activity) {
        // Compares the bottom of the visible frame with two thirds of the decor view's height:
        // with a 1920-pixel decor the threshold is 1280, so a visible bottom of 1100 counts as the
        // keyboard showing. The decor view must already be laid out, or its height is 0.
        Rect r = new Rect();
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);//获取屏幕的可见区域

        //如果当前屏幕的可见区域只剩下原来的 2/3 以下了，即判断为软键盘显示状态
        return r.bottom < (screenHeight * 2 / 3);
    }

    /**
     * 验证GPS是否打开
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean checkGPSIsOpen(Context context) {
        // Checks only the GPS provider, unlike checkLocServerEnabled, which is satisfied by either
        // GPS or the network provider.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isOpen) {
            return true;
        }
        return false;
    }

    /**
     * dip转换成px
     * @param pxValue
     * @return
     */
    public static int dip2px(float pxValue) {
        // Multiplies by the display density and adds 0.5 before truncation to round positive
        // results: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px. This overload reads the
        // application context from MApplication.
        final float scale = MApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (scale * pxValue + 0.5);
    }

    public static int dip2px(float pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * pxValue + 0.5);
    }

    /**
     * Plain division by density with no rounding, so 28 px at density 2.75 gives about 10.18.
     */
    public static float px2dip(float pxValue) {
        DisplayMetrics metrics = MApplication.getAppContext().getResources().getDisplayMetrics();
        return pxValue / metrics.density;
    }


    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" with the shared formatter.
     */
    public static String getCurTime() {
        return sdf.format(new Date());
    }

    /**
     * 最近的订单状态
     *
     * @param status
     * @return
     */
    public static int getCurrentState(int status) {
        // Walks bill_status from its last entry and returns the first bit present in status, or 0
        // if none: 4096 | 2048 returns 4096, 8 returns 0, and any value carrying bit 2 returns 2.
        int i;
        for (i = bill_status.length -1;i>=0; i--) {
            if((status & bill_status[i])>0)
                return bill_status[i];
        }
        return 0;
    }

    /**
     * 替换手机号码4位
     *
     * @param number
     * @return
     */
    public static String setPhoneSecret(String number) {
        // Masks digits four to seven of each eleven-digit run: "13812345678" becomes
        // "138****5678". Text with no such run is returned unchanged, and empty input gives "".
        if (TextUtils.isEmpty(number))
            return "";
        return number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 是否为数字或者字母
     *
     * @param str
     * @return
     */
    public static boolean isNumberOrChar(String str) {
        // The pattern is anchored at both ends, so find() behaves like a full match: empty text
        // returns false, and null throws.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
        Matcher isNum = pattern.matcher(str);
        return isNum.find();
    }


    /**
     * 替换邮箱
     *
     * @param email
     * @return
     */
    public static String setEmailSecret(String email) {
        if (TextUtils.isEmpty(email))
            return "";
        String preStr = "";
        String str = "";
        if (email.length() >= 2 && email.contains("@")) {
            preStr = email.substring(0, 2);
            str = email.substring(email.indexOf("@"));
        } else
            return email;
        return preStr + "****" + str;
    }

    /**
     * 替换用户姓名
     *
     * @param username
     * @return
     */
    public static String setNameSecret(String username) {
        // Keeps only the first character followed by "**", so "AB" and "ABCD" both become "A**"; a
        // single character is returned unmasked, and empty input gives the anonymous-user label.
        if (TextUtils.isEmpty(username))
            return "匿名用户";

        String str = "**";
        if (username.length() >= 2)
            return username.substring(0, 1) + str;
        else
            return username;
    }

    /**
     * Values from 1000 upward are shown in kilometres rounded to one decimal by formatDouble: 1536
     * becomes "1.5" plus the kilometre label, while 999 stays in metres. valueOfDistance2 below
     * does the same with "km" and "m".
     */
    public static String valueOfDistance(int distance) {
        if(distance >= 1000)
            return formatDouble(distance / 1000.0) + "公里";
        else
            return distance + "米";
    }
    public static String valueOfDistance2(int distance) {
        if (distance >= 1000)
            return formatDouble(distance / 1000.0) + "km";
        else
            return distance + "m";
    }

    //判断是否包含emoji表情
    public static boolean isEmoji(String source) {
        // Checks each UTF-16 unit, so any surrogate counts: every character outside the basic
        // plane, including rare CJK ideographs, is reported as an emoji. Symbols such as '★' and
        // '©' match through OTHER_SYMBOL. Null returns false.
        if (source == null) {
            return false;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) { //代理字符或其他符号视为Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        int type = Character.getType(codePoint);
        return (type == Character.SURROGATE || type == Character.OTHER_SYMBOL);
    }

    /**
     * 禁止特殊字符\/
     *
     * @param str
     * @return
     */
    public static boolean isSpecialChar(String str) {
        // Returns true if any of the double quote, backslash, slash, newline or carriage return is
        // present; empty or null text returns false.
        if (TextUtils.isEmpty(str))
            return false;
        if (str.contains("\"") || str.contains("\\") || str.contains("/") || str.contains("\n") || str.contains("\r"))
            return true;
        else
            return false;
    }

    /**
     * Sends the same fixed clientType and roleId of 1 as newJson, but with no login check, so a
     * logged-out user yields userId 0 and an empty session.
     */
    public static String getServiceInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("serverAddress", LocalConfig.getHTTPAddress());

            UserInfo ui = LocalConfig.getUserInfo();
            object.put("userId", ui.userId);
            object.put("clientType", 1);
            object.put("sessionId", ui.sessionId);
            object.put("roleId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 返回webview  JS 参数
     * @return
     */
    public static String getWebParams(){

        // Produces text such as "uid=5&rid=1&utype=1&sid=abc"; the values are appended without URL
        // encoding.
        UserInfo ui = LocalConfig.getUserInfo();

        StringBuffer webParams = new StringBuffer();
        webParams.append("uid=" + ui.userId)
                .append("&")
                .append("rid=1")
                .append("&")
                .append("utype=1")
                .append("&")
                .append("sid=" + LocalConfig.getUserInfo().sessionId);

        return webParams.toString();
    }


    /**
     * url编码
     *
     * @param str
     * @return
     */
    public static String toURLEncoded(String str) {
        // Android's default charset is UTF-8, so the getBytes round trip leaves the text unchanged
        // before encoding; spaces become '+'. Null or empty input and any exception give "".
        if (str == null || str.equals("")) {
            return "";
        }
        try {
            String url = URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取时间描述
     * @param number
     * @return
     */
    public static String transPickUpTime(long number){
        // Takes seconds and truncates to whole hours: under 3600 gives the 30-minute label, 5400
        // gives 1 hour, and 7200 gives 2 hours.
        long h1 = number / 3600;
        if(h1 == 0){ //小于1小时
            return "30分钟内取件";
        }else{
            return h1 + "小时内取件";
        }
    }


    /**
     * 中文显示天/小时/分钟
     *
     * @param s
     * @return
     */
    public static String formatDateTime(long s) {

        // Splits seconds into days, hours and minutes, dropping leftover seconds and omitting zero
        // parts: 90061 becomes 1 day, 1 hour, 1 minute, and 3600 becomes just 1 hour. Anything
        // under 60 seconds yields the 1-minute label, never an empty string.
        long d = s / (24 * 60 * 60);
        long h = (s % (24 * 60 * 60)) / (60 * 60);
        long m = (s % (60 * 60)) / 60;

        String str = "";

        if (d > 0) {
            str += d + "天";
        }
        if (h > 0) {
            str += h + "小时";
        }
        if (m > 0) {
            str += m + "分钟";
        }
        if (TextUtils.isEmpty(str)) {
            str = "1分钟";
        }

        return str;
    }



    /**
     * Same as the two-argument form with no added offset.
     */
    public static String getHourTime(String timeStr) {
        return getHourTime(timeStr, 0);
    }
    /**
     * 获取显示的聊天时间
     *
     * @param timeStr
     * @return
     */
    public static String getHourTime(String timeStr, int second) {


        // Parses the time, adds second seconds, and compares the calendar midnights of that time
        // and of now. A difference of 0, 1, -1 or -2 days picks the today, yesterday, tomorrow or
        // day-after label followed by the hour and minute; any other difference gives "yyyy-MM-dd
        // HH:mm". Parse failures return the input unchanged. second * 1000 is evaluated in int
        // arithmetic, so second must stay below 2147483.
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }

        try {

            Date oldDate = Utils.getStrToDate(timeStr, "yyyy-MM-dd HH:mm:ss");
            oldDate.setTime( oldDate.getTime() + second * 1000);

            Date newDate = new Date(System.currentTimeMillis());


            Date oldWeeHours = getWeeHours(oldDate);
            Date newWeeHours = getWeeHours(newDate);

            long old = oldWeeHours.getTime();
            long now = newWeeHours.getTime();
            long dateDiff = (now - old) / (1 * 24 * 60 * 60 * 1000);

            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat sdf2=new SimpleDateFormat("HH点mm分");

            String formateStr=sdf.format(oldDate);

            if(dateDiff == 0){
                formateStr="今天" + sdf2.format(oldDate);
            }else if(dateDiff == 1){
                formateStr="昨天 " + sdf2.format(oldDate);
            }else if(dateDiff == -1){
                formateStr="明天"+ sdf2.format(oldDate);
            }else if(dateDiff == -2){
                formateStr="后天"+ sdf2.format(oldDate);
            }

            return  formateStr;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * Derives midnight of the date's day by formatting only "yyyy-MM-dd" and parsing it back, so
     * hours, minutes and seconds drop out in the default time zone.
     */
    public static Date getWeeHours(Date date) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String _sdf = sdf.format(date);
        return Utils.getStrToDate(_sdf, "yyyy-MM-dd");
    }

    /**
     * 获取19位日期中的时分，例如：2017-09-16 15:18:07 只取出 15:18
     */
    private static String getTimeShort(String timeStr) throws Exception {
        // Throws if timeStr lacks the full "yyyy-MM-dd HH:mm:ss" layout; the caller must handle
        // the exception.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = Utils.getStrToDate(timeStr, "yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 计算日期
     *
     * @param timeStr   字符串日期 yyyy-MM-dd
     * @param formatStr 例如：yyyy-MM-dd
     * @return
     */
    public static Date getStrToDate(String timeStr, String formatStr) throws Exception {
        // Parsing is lenient and stops at the end of the pattern, so trailing text is ignored
        // ("2017-11-10 16:16:06" parses under "yyyy-MM-dd HH:mm", losing the seconds) and
        // out-of-range fields roll over. Unparseable text throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = sdf.parse(timeStr);
        return date;
    }

    /**
     * 转换为 2017-11-10 16:16:06 变成 2017-11-10 16:16
     *
     * @param originalStr
     * @return
     */
    public  static  String transDate2DelSecond(String originalStr){
        // Works because parse stops once the minute pattern is used up and ignores the trailing
        // seconds, and format then writes only up to the minutes. Unparseable text comes back
        // unchanged.
        if(TextUtils.isEmpty(originalStr)){ //不解析为空
            return "";
        }
        String resStr = null;
        try {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date oDate = sdf.parse(originalStr);
            resStr = sdf.format(oDate);
        } catch (Exception e) {
            e.printStackTrace();
            return originalStr;
        }
        return resStr;
    }
    /**
     * 转换为 pointStr 格式 2017-11-10 16:16:06
     *
     * @param originalStr
     * @return
     */
    public  static  String transDate2PointFormat(String originalStr,String pointStr){
        // Parses and formats with the same pattern, so the result only normalizes the text against
        // it: "2017-1-5" with "yyyy-MM-dd" becomes "2017-01-05". Unparseable text is returned as
        // given.
        if(TextUtils.isEmpty(originalStr)){ //不解析为空
            return "";
        }
        String resStr = null;
        try {
            SimpleDateFormat sdf=new SimpleDateFormat(pointStr);
            Date oDate = sdf.parse(originalStr);
            resStr = sdf.format(oDate);
        } catch (Exception e) {
            e.printStackTrace();
            return originalStr;
        }
        return resStr;
    }

    /**
     * 身份证生日 19310905变为1931-09-05格式
     * @param originalStr
     * @return
     */
    public  static  String transIDCardBirthday(String originalStr){
        // Lenient parsing rolls invalid dates forward instead of failing: "19310231" becomes
        // "1931-03-03".
        if(TextUtils.isEmpty(originalStr)){ //不解析为空
            return "";
        }
        String resStr = null;
        try {

            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
            Date oDate = sdf.parse(originalStr);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            resStr= sdf.format(oDate);
        } catch (Exception e) {
            e.printStackTrace();
            return originalStr;
        }
        return resStr;
    }

    /**
     * 将预约发货时间转换 今天15点18分  (19位)
     *
     * @param originalStr
     * @return
     */
    public static String transDateTime2CharDes(String originalStr) {

        // Starts from the minute-precision text as a fallback, then measures the target against
        // today's midnight. Zero to two whole days ahead picks the today, tomorrow or day-after
        // label; a time before midnight by less than a day is yesterday; anything else returns the
        // fallback. With today 2017-11-14, "2017-11-15 09:05:00" gives the tomorrow label plus
        // "09点05分" when the device zone is GMT+08:00.
        String des = transDate2DelSecond(originalStr);
        try {

            String cData = getTodayTime();
            Date currentDate = getStrToDate(cData,"yyyy-MM-dd");
            Date nDate = getStrToDate(originalStr, "yyyy-MM-dd HH:mm:ss");

            long iCurrent = currentDate.getTime();
            long iNext = nDate.getTime();

            long dateDiff;
            // The day count truncates toward zero: a target 47 hours after today's midnight is 1
            // day ahead, so tomorrow.
            if (iNext >= iCurrent) {

                dateDiff = (iNext - iCurrent) / (1 * 24 * 60 * 60 * 1000);
                if (dateDiff == 0) {
                    des = "今天";
                } else if (dateDiff == 1) {
                    des = "明天";
                } else if (dateDiff == 2) {
                    des = "后天";
                }else{
                    return des;
                }
            } else {
                // Any time from midnight yesterday up to just before today's midnight gives 0 here
                // and is labelled yesterday.
                dateDiff = (iCurrent - iNext) / (1 * 24 * 60 * 60 * 1000);
                if (dateDiff == 0) {
                    des = "昨天";
                } else {
                    return des;
                }
            }

            //格式化
            int hour;
            int mins;
            // Hour and minute are read from a GMT+08:00 calendar, while the date itself was parsed
            // in the default zone; both are zero-padded to two digits before being joined with the
            // hour and minute characters.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            calendar.setTime(nDate);
            String shour = null;
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 10) {
                shour = String.valueOf(hour);
            } else {
                shour = "0" + hour;
            }

            String smins = null;
            mins = calendar.get(Calendar.MINUTE);
            if (mins >= 10) {
                smins = String.valueOf(mins);
            } else {
                smins = "0" + mins;
            }

            des += shour + "点" + smins + "分";


        } catch (Exception e) {
            e.printStackTrace();
        }

        return des;

    }



    /**
     * 将预约发货时间转换 今天 14:18-15:18 (19位)
     *
     * @param originalStr
     * @return
     */
    public static String transPickupTime(String originalStr, boolean is1HourAgo) {

        // Uses the same day labelling as transDateTime2CharDes, then appends "HH:mm" and, when
        // is1HourAgo is set, a start time one hour earlier: a today time of "2017-11-14 15:18:00"
        // gives the today label plus "14:18-15:18". The input must include seconds, because the
        // second parse uses the seconds pattern; without them the exception leaves only the day
        // label.
        String des = transDate2DelSecond(originalStr);
        try {

            String cData = getTodayTime();
            Date currentDate = getStrToDate(cData,"yyyy-MM-dd");
            Date nDate = getStrToDate(originalStr, "yyyy-MM-dd HH:mm");

            long iCurrent = currentDate.getTime();
            long iNext = nDate.getTime();

            long dateDiff;
            if (iNext >= iCurrent) {

                dateDiff = (iNext - iCurrent) / (1 * 24 * 60 * 60 * 1000);
                if (dateDiff == 0) {
                    des = "今天";
                } else if (dateDiff == 1) {
                    des = "明天";
                } else if (dateDiff == 2) {
                    des = "后天";
                }else{
                    return des;
                }
            } else {
                dateDiff = (iCurrent - iNext) / (1 * 24 * 60 * 60 * 1000);
                if (dateDiff == 0) {
                    des = "昨天";
                } else {
                    return des;
                }
            }

            //格式化
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
            Date oDate = Utils.getStrToDate(originalStr, "yyyy-MM-dd HH:mm:ss");
            String endTime = sdf.format(oDate);
            if(is1HourAgo) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                calendar.setTime(nDate);
                calendar.add(Calendar.HOUR, -1); //获取1小时前
                String startTime = sdf.format(calendar.getTime());
                des += startTime + "-" + endTime;
            }else{
                des += endTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return des;

    }

    /**
     * 将订单时间转换 今天 14:18-15:18 (19位)
     *
     * @param originalStr
     * @return
     */
    public static String transBillTime(String originalStr, boolean is1HourAgo) {

        // Falls back to "MM-dd HH:mm" for days outside the labelled range, so a time five days ago
        // reads like "11-09 15:18"; inside the range it behaves like transPickupTime.
        String des = transDate2DelSecond(originalStr);
        try {

            //格式化 09-16 15:18 样式：

            SimpleDateFormat sdf2=new SimpleDateFormat("MM-dd HH:mm");
            Date oDate = Utils.getStrToDate(originalStr, "yyyy-MM-dd HH:mm:ss");
            des = sdf2.format(oDate);

            String cData = getTodayTime();
            Date currentDate = getStrToDate(cData,"yyyy-MM-dd");
            Date nDate = getStrToDate(originalStr, "yyyy-MM-dd HH:mm");

            long iCurrent = currentDate.getTime();
            long iNext = nDate.getTime();


            long dateDiff;
            if (iNext >= iCurrent) {

                dateDiff = (iNext - iCurrent) / (1 * 24 * 60 * 60 * 1000);
                if (dateDiff == 0) {
                    des = "今天";
                } else if (dateDiff == 1) {
                    des = "明天";
                } else if (dateDiff == 2) {
                    des = "后天";
                }else{
                    return des;
                }
            } else {
                dateDiff = (iCurrent - iNext) / (1 * 24 * 60 * 60 * 1000);
                if (dateDiff == 0) {
                    des = "昨天";
                } else {
                    return des;
                }
            }

            //格式化
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
            oDate = Utils.getStrToDate(originalStr, "yyyy-MM-dd HH:mm:ss");
            String endTime = sdf.format(oDate);
            if(is1HourAgo) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                calendar.setTime(nDate);
                calendar.add(Calendar.HOUR, -1); //获取1小时前
                String startTime = sdf.format(calendar.getTime());
                des += startTime + "-" + endTime;
            }else{
                des += endTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return des;

    }
    /**
     * 获取下个小时的时间
     *
     * @return 2017-11-14 15:00:00 格式时间
     */
    public static String getNextHourTime() {

        // Adds exactly one hour to the current instant and keeps minutes and seconds: 14:23:10
        // becomes 15:23:10.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.add(Calendar.HOUR, 1); //增加小时


        Date newDate = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(newDate);
        return dateString;
    }

    /**
     * 获取当月第一天时间
     *
     * @return 2017-11-01 00:00:00 格式时间
     */
    public static String getMonthFirstDay(String time) {
        // Parses a "yyyy-MM" string; the digits and colons in the output pattern are literal text,
        // so "2017-11" becomes "2017-11-01 00:00:00". Parse failure returns the input unchanged.
        Date date = null;
        try {
            date = getStrToDate(time, "yyyy-MM");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取下个月第一天时间
     *
     * @return 2017-12-01 00:00:00 格式时间
     */
    public static String getNextMonthFirstDay(String time) {
        // Sets day 1 and adds a month, crossing year boundaries: "2017-12" becomes "2018-01-01
        // 00:00:00". Parse failure returns the input unchanged.
        Date date = null;
        try {
            date = getStrToDate(time, "yyyy-MM");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DATE, 1);
            calendar.add(Calendar.MONTH, 1);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取今天的零点时间
     *
     * @return 2017-11-14 00:00:00 格式时间
     */
    public static String getTodayTime() {
        // Only the date part is formatted; the time is a literal " 00:00:00" suffix, which callers
        // parsing with "yyyy-MM-dd" ignore.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(calendar.getTime()) + " 00:00:00";
    }

    /**
     * 计算时间差（秒）
     *
     * @param startTime 例如 2017-05-09 23:46:49
     * @param endTime   例如 2017-05-09 23:46:49
     * @return
     */
    public static long calculateSecond(String startTime, String endTime) {
        // Returns end minus start in whole seconds, negative when end is earlier. A parse failure
        // returns 0, which cannot be told apart from equal times.
        Date start = null;
        Date end = null;
        long diff = 0;
        try {
            start = getStrToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            end = getStrToDate(endTime, "yyyy-MM-dd HH:mm:ss");

            diff = (end.getTime() - start.getTime()) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;

    }

    /**
     * 将分为单位的转换为元
     *
     * @param amount
     * @return
     */
    public static String changeF2Y(int amount) {
        // Converts fen to yuan with no trailing zeros: 1200 gives "12", 1250 gives "12.50" trimmed
        // to "12.5", 1205 gives "12.05", and -5 gives "-0.05". Only one zero is ever stripped,
        // which is enough because fen is nonzero in that branch.
        String currency = "";
        boolean minus = false;

        if (amount < 0) {
            minus = true;
            amount = Math.abs(amount);
        }

        int yuan = amount / 100;
        int fen = amount % 100;
        if (fen == 0) {
            currency = String.format("%d", yuan);
        } else {
            currency = String.format("%d.%02d", yuan, fen);

            if (currency.endsWith("0")) {// 只有一位小数的情况
                currency = currency.substring(0, currency.length() - 1);
            }
        }

        if (minus) {
            currency = "-" + currency;
        }

        return currency;
    }

    /**
     * 将分为单位的转换为元
     * 注意：返回的String在小数点后固定是两个
     *
     * @param amount
     * @return
     */
    public static String changeF2YWithDecimal(int amount) {
        // Always prints two decimals: 1250 gives "12.50", 0 gives "0.00", and -5 gives "-0.05".
        String currency = "";
        boolean minus = false;

        if (amount < 0) {
            minus = true;
            amount = Math.abs(amount);
        }

        int yuan = amount / 100;
        int fen = amount % 100;
        currency = String.format("%d.%02d", yuan, fen);
        if (minus) {
            currency = "-" + currency;
        }

        return currency;
    }

    /**
     * Looks only at the active default network, so Wi-Fi that is connected but not the default
     * network reports false; is_mobile_connect below does the same for mobile data.
     */
    public static boolean is_wifi_connect(Context context) {
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean is_mobile_connect(Context context) {
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses isAvailable rather than isConnected, so a network that is available but still
     * connecting already counts as enabled.
     */
    public static boolean is_network_enabled(Context context) {
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();

        if (info != null && info.isAvailable()) {
            return true;
        }

        return false;
    }

    public static String get_local_version(Context context) {
        return get_local_version(context, true);
    }

    public static String get_local_version(Context context, boolean need_code){
        String version = getVersionName(context);
        if(need_code) {
            return version + "." + getVersionCode(context);
        }
        else {
            return version;
        }
    }

    public static String getGoodsTypeStrByList(Context context, List<Integer> values) {
        return getGoodsTypeStrByList(context, values, null);
    }

    public static String getGoodsTypeStrByList(Context context, List<Integer> values, String custom_type) {
        return getGoodsTypeStrByList(context, values, custom_type, null);
    }

    /**
     * 根据id返回按照name返回物品类型
     * @param list 物品类型的id
     * @param callbackGoods 物品详情回调
     */
    public static String getGoodsTypeStrByList(final Context context, final List<Integer> list, final String custom_type, final CallbackGoods callbackGoods){
        // While the cache is empty, each call posts a query_goods_type request and returns "" at
        // once; the text reaches the caller only through callbackGoods after the reply, and calls
        // made before the reply each send their own request. A nonzero returnCode leaves the cache
        // empty, so the next call asks again. The last list entry is flagged as the other type,
        // and entries are keyed by goodsTypeId, so a repeated id overwrites the earlier one.
        if(mHasHMapGoods.size() == 0){
            String cmdData = String.format("{\"interface\":\"query_goods_type\"}");
            TaskHttpPost task = new TaskHttpPost(context, cmdData, null, null, new PostCallBack() {
                @Override
                public void onSuccess(String content) {
                    if(content!= null){
                        try {
                            JSONObject reader = new JSONObject(content);
                            Gson gson = new Gson();
                            if(reader.getInt("returnCode") == 0){
                                JSONArray array = reader.getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    GoodsType goodsType = gson.fromJson(array.get(i).toString(), GoodsType.class);
                                    if(i == array.length() -1){ // 最后一个是“其他”
                                        goodsType.isOtherType = true;
                                    }
                                    mHasHMapGoods.put(goodsType.goodsTypeId,goodsType);
                                }

                                if(callbackGoods != null){
                                    callbackGoods.onCallback(returnGoodsStr(list,custom_type));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            task.execute();
            return "";  //第一次刷新的时候 页面有些空，获取下一次缓存之后再进入该页面


        }else{
            return returnGoodsStr(list, custom_type);
        }
    }


    /**
     * Joins the names of cached ids with commas, skipping ids not in the cache. The entry flagged
     * as the other type is replaced by custom_type when that is non-empty, so ids [A, other] give
     * "nameA,custom". A null list gives "".
     */
    private static String returnGoodsStr(List<Integer> list,String custom_type){
        String type_str = "";
        if(list == null)
            return type_str;
        for (int i = 0; i < list.size(); i++) {

            if(mHasHMapGoods.containsKey(list.get(i))){
                if(!TextUtils.isEmpty(type_str)){
                    type_str += ",";
                }
                GoodsType goodsType = mHasHMapGoods.get(list.get(i));
                if(goodsType.isOtherType && !TextUtils.isEmpty(custom_type)){
                    type_str += custom_type;
                }else{
                    type_str += goodsType.goodsName;
                }
            }

        }
        return type_str;
    }

    /**
     * Joins the elements' string forms with commas: [3, 5] gives "3,5". An element whose text is
     * empty leaves the result empty, so the next element gets no leading comma.
     */
    public static String getGoodsTypeStrByList(List list){
        if(list == null)
            return "";
        String type_str = "";

        for (int i = 0; i < list.size(); i++) {

            if(TextUtils.isEmpty(type_str))
                type_str = type_str + list.get(i);
            else
                type_str = type_str + "," + list.get(i);
        }
        return type_str;
    }


    /**
     * With isGoodsId, each comma-separated part is parsed as an int, so "" or a non-numeric part
     * throws NumberFormatException. Otherwise it returns the fixed-size String list from
     * Arrays.asList, on which add and remove throw. The raw return type hides that the two
     * branches carry different element types.
     */
    public static List getGoodsTypeListByStr(String str, boolean isGoodsId){
        List<Integer> listGoodsTypeId = new ArrayList<Integer>();
        if(str == null)
            return listGoodsTypeId;
        String [] arrTypeId = str.split(",");
        if(isGoodsId){  //返回的是物品id
            for (int j = 0; j < arrTypeId.length; j++) {
                listGoodsTypeId.add(Integer.parseInt(arrTypeId[j]));
            }
            return listGoodsTypeId;
        }
        return Arrays.asList(arrTypeId);
    }

    /**
     * Reads the default display's metrics in pixels; getWindowHeight below does the same for
     * height.
     */
    public static int getWindowWidth(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getWindowHeight(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    /**
     * 获得屏幕高度与宽度比
     * @return 返回屏幕高度与宽度比值
     */
    public static float getRateOfHW(Context mContext) {
        // Height divided by width as float: 1920 × 1080 gives about 1.78.
        float rateOfHW = (float) getWindowHeight(mContext) / getWindowWidth(mContext);
        return rateOfHW;
    }

    /**
     * The argument is only checked for null; the path is CACHE_FOLDER plus the current
     * milliseconds with no extension, so two calls within the same millisecond return the same
     * path.
     */
    public static String getPhotoPath(String willBeSave) {
        if (willBeSave == null) {
            return "";
        }
        String basePath = Utils.CACHE_FOLDER;
        return basePath + System.currentTimeMillis();
    }

    /**
     * Defaults to a bottom-placed dialog that can be dismissed by touching outside.
     */
    public static void setDialogParams(Context mContext, Dialog dialog, View view){
        setDialogParams(mContext,dialog,view,false,true);
    }
    /**
     * Sets the content view at full width and wrap height, then, unless centered, offsets the
     * window vertically by the screen height and applies the bottom animation style.
     * onWindowAttributesChanged applies the changed attributes, so call this before show().
     */
    public static void setDialogParams(Context mContext, Dialog dialog, View view , boolean is_center, boolean is_can_canceled_on_touch_outside){
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        if(!is_center){
            lp.x = 0;
            lp.y = getWindowHeight(mContext);
            window.setWindowAnimations(R.style.bottom_animstyle);
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(is_can_canceled_on_touch_outside);
    }

    /**
     * 取消订单之后的提示框
     * @param context
     */
    public static Dialog cancelBillNotify(final Context context){
        // Returns the shown dialog so the caller can dismiss it; the only button simply closes it.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);

        final View root = LayoutInflater.from(context).inflate(R.layout.dlg_cancel_bill_notify, null);
        root.findViewById(R.id.rl_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(context, dialog, root, true, false);
        dialog.show();
        return dialog;
    }



    /**
     * 获取安卓id,id用作标识
     * @return
     */
    public static String getAndroidId(Context context) {
        // Prefixes the system ANDROID_ID with "sjz."; a null id yields "sjz.null" by string
        // concatenation, and an exception leaves just "sjz".
        String androidId = "sjz";
        try {
            androidId = "sjz." + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Logs the device model, this app's version name and the OS release through MyLog; the package
     * name comes from ContextUtil rather than from context.
     */
    public static void getAndroidInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(ContextUtil.getPackageName(), 0);
            String name = pi.versionName;
            String version = android.os.Build.VERSION.RELEASE;
            String model = android.os.Build.MODEL;
            MyLog.toLog("手机型号" + model + "版本名称" + name + "系统版本" + version, 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every installed package linearly. On newer Android versions this list contains only
     * packages visible to the app, so an installed but hidden package reports false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if(pn.equals(packageName)){
                return true;
            }
        }
        return false;
    }



    /**
     * Skips hiding when softInputMode equals STATE_HIDDEN exactly or no view has focus; the
     * focused view supplies the window token.
     */
    public static void closeKeyboard(final Activity activity) {
        //调用隐藏键盘的方法
        if (activity.getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar value, then lets the qemu.hw.mainkeys
     * system property, read by reflection, override it: "1" means no bar and "0" means a bar. If
     * reflection fails, the resource value stands and a warning is logged.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {

        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return hasNavigationBar;

    }


    /**
     * Returns 0 when the dimension resource is missing or checkDeviceHasNavigationBar reports no
     * bar, so callers can add it to offsets unconditionally.
     */
    public static int getNavigationBarHeight(Context context) {

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0 && checkDeviceHasNavigationBar(context)) { // 判断是不是有虚拟按键
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }




    /**
     * 判断电话号码是否合法
     * @param phoneNum
     * @return
     */
    public static boolean isLegalPhoneNumber(String phoneNum) {
        // Checks only length 11 and a leading '1'; unlike regPhoneNumber it does not require the
        // other characters to be digits, so "1abcdefghij" passes.
        if (phoneNum != null && phoneNum.length() == 11 && phoneNum.startsWith("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按格式输出日期
     * @param date
     * @param format
     * @return
     */
    public static String getDateFormat(Date date, String format){
        // Null date gives ""; otherwise formats with a new formatter in the default zone.
        if (date == null) {
            return "";
        }
        return (new SimpleDateFormat(format)).format(date);
    }




    public static boolean isCodeInvaildSession(int code) {
        return code == 8 || code == 1003;
    }

    /**
     * 获取订单信息的时候，判断是否为直接派送
     * @return
     */
    public static boolean isDirectBill(int deliveryMode){
        // Delivery mode 1 is the direct case; getBillStatusDes uses this to label status 5.
        return (deliveryMode == 1);
    }

    //旧版页面使用: the old pages pass the bill type, of which 41 is the beehive door pickup (25 self-send)
    public static boolean isDoorBill(int type){
        return type == 41;
    }

    /**
     * Compared against Constants.BILL_TYPE_AUTO; getCurrentStateDescribe uses it to choose between
     * two labels for bits 32 and 64.
     */
    public static boolean isAutoBill(int billType){
        return billType == Constants.BILL_TYPE_AUTO;
    }

    /**
     * Reduces the flag set to one bit with getCurrentState first, so cancellation (bit 2) outranks
     * every other state; an unmatched result such as 0 gives "".
     */
    public static String getCurrentStateDescribe(int billType, int flag){
        switch (getCurrentState(flag)) {
            case 2: return "已取消";
            case 16: return "待支付";
            case 32:
            case 64: return isAutoBill(billType) ? "待投递" : "待取件";
            case 128:
            case 256:
            case 512:
            case 1024: return "运输中";
            case 2048: return "配送中";
            case 4096: return "已完成";
            default: return "";
        }
    }


    //防止快速点击
    private static long lastClickTime = 0;
    /**
     * Uses the 1000 ms default; every caller shares the same lastClickTime.
     */
    public static boolean isFastClick() {
       return isFastClick(MIN_CLICK_DELAY_TIME);
    }
    /**
     * Only a click judged not fast updates the timestamp, so the window is measured from the last
     * accepted click: accepted at 1000, a click at 1800 is fast, one at 2001 is accepted and
     * stored. A gap exactly equal to delayTime still counts as fast, and the first call is always
     * accepted because lastClickTime starts at 0.
     */
    public static boolean isFastClick(long delayTime) {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) <= delayTime) {
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }

    /**
     * Shows a hint dialog with the centered, outside-cancelable settings; no callback is attached.
     */
    public static void showTips(Context mContext,final String hint){
        final DialogUtils dialog = new DialogUtils(mContext, 1).setDialogParams(true, true)
                .setHint(hint);
        dialog.show();
    }

    /**
     * Forwards the dialog's single-button callback to listener, so a null listener throws when the
     * button is pressed.
     */
    public static void showTips(Context mContext,final String hint, final CallBackUtils listener){
        DialogUtils dialog = new DialogUtils(mContext, 1).setDialogParams(true, true)
                .setHint(hint)
                .setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                    @Override
                    public void onCallback() {
                        listener.onCallback();
                    }
                });
        dialog.show();
    }


    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context){
        // If the resource is not found, the identifier is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * The first item gets a 10 dp top margin and the rest 4 dp; the view's layout params must be
     * RelativeLayout.LayoutParams or the cast throws.
     */
    public static void setItemShadowTopMargin(View view, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = dip2px(10);
        } else {
            layoutParams.topMargin = dip2px(4);
        }
        view.setLayoutParams(layoutParams);
    }


    /**
     * 签收照片的大图
     *
     */
    public static void showBigImage(final Context context, final String url)
    {
        // Starts the image at two thirds of the screen width in height, then resizes the params
        // when the image is ready: a landscape picture takes the full width with proportional
        // height (1080 wide and a 1600 × 900 image gives 607), while portrait or square takes the
        // full screen size. Both caches are skipped so a replaced photo is reloaded; a tap closes
        // the dialog and a long press starts the storage check and save prompt.
        if (null == url) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.notitleDialogStyle);
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_send_back_photo_large, null);

        root.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ImageView iv = (ImageView) root.findViewById(R.id.iv_photo_large);

        final ViewGroup.LayoutParams params = iv.getLayoutParams();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int winWidth = wm.getDefaultDisplay().getWidth();
        final int winHeight = wm.getDefaultDisplay().getHeight();
        params.height = winWidth * 2/3;
        iv.setLayoutParams(params);
        Glide.with(context)
                .load(url)
                .error(R.drawable.icon_default_image_with_bg)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        int mWidth 		= drawable.getIntrinsicWidth();
                        int mHeight 		= drawable.getIntrinsicHeight();

                        if (mWidth > mHeight ) {
                            //强制设为屏幕宽度
                            params.width = winWidth;
                            //按照图片的宽高比例计算控件高度
                            params.height = (int) (params.width * ((float) mHeight / mWidth));
                        } else {
                            params.height = winHeight;
                            params.width = winWidth;
                        }
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.NONE) //忽略缓存策略
                .skipMemoryCache(true) //忽略缓存
                .into(iv);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        iv.setOnLongClickListener((View v)->{
                    //保存图片
                    checkStoragePms(iv);

                    return true;
                }
                );

        Utils.setDialogParams(context, dialog, root, true, false);
        dialog.show();
    }

    /**
     * 物品详情的大图
     *
     */
    public static void showBigImage(final Context context, final BillInfo imageUrl)
    {
        // Sizes the image to screen width times CameraLogoActivity.mwhRatio. When a location is
        // present, it is geocoded first and the description is written into the passed BillInfo
        // before loading, so setImage can draw it; otherwise the image loads at once without that
        // text.
        if (null == imageUrl) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.notitleDialogStyle);
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_send_back_photo_large, null);

        root.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final ImageView iv = (ImageView) root.findViewById(R.id.iv_photo_large);

        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = Utils.getWindowWidth(context);
        layoutParams.height = (int) (layoutParams.width * CameraLogoActivity.mwhRatio);
        iv.setLayoutParams(layoutParams);


        if(!TextUtils.isEmpty(imageUrl.goodsImageLocation)){

            new MapUtils(context).getGeocode(imageUrl.goodsImageLocation, new MapUtils.CallbackGeocode() {
                @Override
                public void onGeocode(String goodsImageLocationDes) {
                    imageUrl.goodsImageLocationDes = goodsImageLocationDes;
                    getGoodsImageBitmap(context, imageUrl, iv);
                }
            });
        }else{
            getGoodsImageBitmap(context,imageUrl,iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //保存图片
                checkStoragePms(iv);
                return true;
            }
        });
        Utils.setDialogParams(context, dialog, root, true, false);
        dialog.show();
    }
    /**
     * Images narrower than 600 px are scaled up uniformly to 600 wide before stamping, so 400 ×
     * 300 becomes 600 × 450; this gives setImage's fixed text size and offsets enough room.
     */
    private static void getGoodsImageBitmap(final Context context, final BillInfo imageUrl, final ImageView iv) {
        Glide.with(context)
                .asBitmap()
                .load(Utils.getAbsoluteURL(imageUrl.goodsImageURL))
                .error(R.drawable.adv_default)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // 添加描述
                        final int imgWidth = bitmap.getWidth();
                        if (imgWidth < 600) {
                            //先放大到一定的尺寸
                            Matrix matrix = new Matrix();
                            float mwRatio = (float) 600 / (float) imgWidth;
                            matrix.postScale(mwRatio, mwRatio); //长和宽放大缩小的比例
                            Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);
                            Utils.setImage(context, bit, imageUrl, iv);
                        } else {
                            Utils.setImage(context, bitmap, imageUrl, iv);
                        }
                    }
                });
    }

    /**
     * Saving proceeds only after the storage group is granted. On refusal the settings dialog
     * appears only if the permission is permanently denied; an ordinary refusal does nothing.
     */
    private static void checkStoragePms(final ImageView iv){

        PermissionUtils.applicationPermissions(iv.getContext(), new PermissionUtils.PermissionListener() {
            @Override
            public void onSuccess(Context context) {
                saveImageFromImageView(context, iv);
            }

            @Override
            public void onFailed(Context context) {
                if (AndPermission.hasAlwaysDeniedPermission(context, Permission.Group.STORAGE)) {
                    Utils.openStorageDialog(context);
                }
            }
        }, Permission.Group.STORAGE);
    }


    /**
     * Asks before saving; the confirm path takes the bitmap from the view's current drawable,
     * which must be a BitmapDrawable, and an empty view shows the failure toast.
     */
    private static void saveImageFromImageView( final Context context, final  ImageView iv){

        /*点击保存图片*/

                new DialogUtils(context, 2).setDialogParams()
                .setHint(String.format("是否下载此物品图片？"))
                .setBtnLeftText("否")
                .setBtnRightText("是")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        BitmapDrawable bmpDrawable = (BitmapDrawable) iv.getDrawable();
                        if (bmpDrawable != null) {
                            Bitmap bitmap = bmpDrawable.getBitmap();
                            BitmapUtils.saveBitmap(context, bitmap);
                            MyToast.showToast(context, "保存成功!");
                        } else {
                            MyToast.showToast(context, "保存失败!");
                        }
                    }

                    @Override
                    public void onClickLeft() {
                    }
                })
                .show();

    }

    /**
     * 设置底片丶二维码丶拍摄日期丶
     * @param context
     * @param bitmap
     * @param imageUrl
     * @param iv
     */
    private static void setImage(Context context,Bitmap bitmap, BillInfo imageUrl, ImageView iv) {
        // Draws onto the given bitmap in place, so it must be mutable and at least qrCodeSize
        // square. The QR code fills the bottom-left square, the zip code sits at x = left, y = top
        // + 23, the location text starts 40 px lower with posX as its width, and the creation time
        // sits 2 px above the bottom. At density 3 on a 600 × 450 image: qrCodeSize 156, top 294,
        // left 166, posX 399, and text baselines at 317, 357 and 448.
        final int imgWidth = bitmap.getWidth();
        final int imgHeight = bitmap.getHeight();


        final int qrCodeSize = Utils.dip2px(52 );
        final int left = qrCodeSize + 10;
        final int top = imgHeight - qrCodeSize;
        int posX = imgWidth - left - 35;
        int posX2 = left;
        int posY2 = top + 23;
        Canvas canvas = new Canvas(bitmap);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        if (!TextUtils.isEmpty(imageUrl.billQRcode)) {
            //二维码画在左下角
            int[] dstColor = CodeUtils.getPixel(imageUrl.billQRcode, qrCodeSize, qrCodeSize, logo);
            bitmap.setPixels(dstColor, 0, qrCodeSize, 0, top, qrCodeSize, qrCodeSize);
        }

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(25);
        paint.setColor(Color.GRAY);

        if (!TextUtils.isEmpty(imageUrl.billLastZipCode)) {
            canvas.drawText(imageUrl.billLastZipCode, posX2, posY2, paint);
        }
        if (!TextUtils.isEmpty(imageUrl.goodsImageLocationDes)) {
            BitmapUtils.drawText(canvas,paint,imageUrl.goodsImageLocationDes,posX,0,posX2,posY2+40);
        }
        if (!TextUtils.isEmpty(imageUrl.creationTime)) {
            canvas.drawText(imageUrl.creationTime, posX2, imgHeight - 2, paint);
        }
        iv.setImageBitmap(bitmap);
    }


    //通过类型获取箱子规格id
    public static int getBoxSpecsIdByType(String boxType) {

        // Tests the characters for small, medium and large in that order, so text containing more
        // than one of them returns the first match; no match gives 0, and null throws.
        if (boxType.contains("小"))
            return 1;
        else if (boxType.contains("中"))
            return 2;
        else if (boxType.contains("大"))
            return 3;
        else
            return 0;
    }

    /**
     * 返回快盆的类型-带"快盆"or无需快盆
     * @param boxType 小型  中型 大型
     * @return
     */
    public static String getBoxType(String boxType) {
        // Empty input gives the no-box label; the box word is appended only when it is not already
        // present, so calling this twice leaves the text unchanged.
        if (TextUtils.isEmpty(boxType))
            return "无需快盆";

        if (boxType.contains("快盆"))
            return boxType;
        else
            return boxType + "快盆";
    }

    /**
     * 获取操作作用的中文描述
     * @param actionType
     * @return
     */
    public static  String getActionDes(int actionType){
        // Known action codes map to their labels; any other code comes back as its own number, so
        // 3 gives "3".
        String actionDes = ""+actionType;
        switch(actionType){
            case 1:  // 下单
                actionDes = "下单";
                break;
            case 2:  // 抢单
                actionDes = "抢单";
                break;
            case 4:  // 开始取件
                actionDes = "开始取件";
                break;
            case 5:  // 取件完成
                actionDes = "取件完成";
                break;
            case 9:  // 开始派送
                actionDes = "开始派送";
                break;
            default:
                break;
        }
        return  actionDes;
    }


    /**
     * 获取状态的描述（用于订单搜索列表）
     * @param status
     * @param deliveryMode 派送方式
     * @return
     */
    public static String getBillStatusDes(int status, int deliveryMode) {

        // Status 5 depends on deliveryMode through isDirectBill; 9 and 10 share one label, as do
        // 31, 32 and 50, and unknown codes give "".
        switch (status) {
            case 1:
                return "已下单";
            case 2:
                return "已接单";
            case 3:
                return "取件中";
            case 4:
                return "待支付";
            case 5:
                if(Utils.isDirectBill(deliveryMode)){ //直接派送
                    return "待派送";
                }
                return "运输中";
            case 6:
                return "中转中";
            case 7:
                return "派送中";
            case 8:
                return "已送达";
            case 9:
            case 10:
                return "已取消";
            case 11:
                return "异常";
            case 12:
                return "已评价";
            case 16:
                return "已签收";
            case 17:
                return "超时取消";
            case 18:
                return "派送中";
            case 26:
                return "系统签收";
            case 30:
                return "已送达网点";
            case 31:
            case 32:
            case 50:
                return "运输中";
            default:
                break;
        }
        return "";


    }
    /**
     * 订单是否已支付
     * @param src
     * @return
     */
    public static boolean isHasPayed(int src) {
        // Tests bit 1 of the flag value: 5 (binary 101) is paid, 4 is not.
        return (src & 1) > 0;
    }

    /**
     * 订单是否已评价
     * @param src
     * @return
     */
    public static boolean isHasRated(int src) {
        // Tests bit 4: 6 (binary 110) is rated, 3 is not.
        return (src & 4) > 0;
    }

    /**
     * 订单是否已经取消
     * @param src
     * @return
     */
    public static boolean isCanceled(int src) {
        // Tests bit 2 of the value passed; note that getCurrentState treats the same bit as top
        // priority.
        return (src & 2) > 0;
    }

    /**
     * 当前订单是否已由接单员确认接单
     * @param src
     * @return
     */
    public static boolean isHasConfirmedByPoster(int src) {
        // Uses the same bit-4 test as isHasRated; the two differ only by name, so what the result
        // means depends on which value the caller passes in.
        return (src & 4) > 0;
    }

    /**
     * 获取业务类型描述  同城急送
     * 普通寄件等
     * return
     */
    public static  String getBusinessType(int businessType){

        // Business type 1 and 2 have labels; any other value gives "".
        String tempExpressType = "";

        if(businessType == 1)
            tempExpressType = "同城急送";
        else if(businessType == 2)
            tempExpressType = "普通寄件";
        else
            tempExpressType = "";

        return tempExpressType;
    }





    /**
     * 业务类型描述 同城急送/普通寄件等  + 上门取件
     *
     * return
     */
    public static  String getBusinessType(int businessType, int deliveryMode){
        // An unknown business type returns "" whatever the mode; otherwise mode 1 gives the
        // door-pickup label and every other mode, including 0, the self-send label, joined as
        // "business/mode".
        String businessTypeDes = "";
        String deliveryModeDes = "";
        if(businessType == 1){
            businessTypeDes = "同城急送";
        }
        else if(businessType == 2)
        {
            businessTypeDes = "普通寄件";
        }
        else
        {
            return "";
        }
        if(deliveryMode == 1) //上门取件
        {
            deliveryModeDes = "上门取件";
        }else{//网点自寄
            deliveryModeDes = "网点自寄";
        }
        return  businessTypeDes  + "/" +deliveryModeDes;

    }


    /**
     * 获取标签类型描述
     * @param status
     * @return
     */
    public static String getLabelTypeDes(int status) {
        // Unknown label types give "", so callers can show the result without a null check.
        String currentTypeDes = "";
        switch (status) {
            case 1://包
                currentTypeDes = "包";
                break;
            case 0://快盆
                currentTypeDes = "快盆";
                break;
            case 2://海关锁
                currentTypeDes = "海关锁";
                break;
            case 4://签收锁
                currentTypeDes = "签收锁";
                break;
            case 5://物联码
                currentTypeDes = "物联码";
                break;
            case 100://快令
                currentTypeDes = "快令";
                break;
            case 101://快递气囊
                currentTypeDes = "快递气囊";
                break;
            default:

                break;
        }
        return currentTypeDes;
    }



}
