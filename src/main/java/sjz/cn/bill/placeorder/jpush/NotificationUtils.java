/*
 * Reports whether the app's notifications are enabled and opens the system screen where the user
 * can change that.
 */
package sjz.cn.bill.placeorder.jpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限: 检查是否打开, 跳转到系统设置
 */
public class NotificationUtils {

    /**
     * 通知是否已打开
     */
    public static boolean checkNotifySetting(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 跳转到本应用的通知设置页面 (8.0以下进入应用详情页)
     */
    public static void goToSet(Context context) {
        Intent intent = new Intent();
        // From Android 8.0 the app notification settings screen is opened by package name; older
        // releases get the app details page through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
