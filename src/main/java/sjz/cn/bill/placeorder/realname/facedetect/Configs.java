package sjz.cn.bill.placeorder.realname.facedetect;

/**
 * 配置项
 */
public class Configs {
   /**
    * Both fields are public mutable statics, so any code can replace them at runtime.
    */
   public static String licenseID = "YOUR_LICENSE_ID"; // 授权License ID
   public static String licenseFileName = "idl-license.face-android"; // 系统授权许可文件
   public static String apiKey = "YOUR_OCR_API_KEY"; // OCR 应用 API Key
   public static String secretKey = "YOUR_OCR_SECRET_KEY"; // OCR 应用 Secret Key
}
