// Stand-in for AndPermission (com.yanzhenjie.permission), which Maven Central does not serve in a
// version with these classes. Hands on to Android's runtime permissions: ContextCompat checks,
// ActivityCompat's rationale flag and the app's system settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    /**
     * True when one of the permissions is refused and Android would no longer ask for it
     * (refused with "don't ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        Activity activity = findActivity(context);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static final class Options {
        private final Context mContext;

        Options(Context context) {
            mContext = context;
        }

        public Runtime runtime() {
            return new Runtime(mContext);
        }
    }

    public static final class Runtime {
        private final Context mContext;

        Runtime(Context context) {
            mContext = context;
        }

        public SettingPage setting() {
            return new SettingPage(mContext);
        }
    }

    /** Opens this app's page in the system settings, where the user can allow permissions. */
    public static final class SettingPage {
        private final Context mContext;

        SettingPage(Context context) {
            mContext = context;
        }

        public void start() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
            if (findActivity(mContext) == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
