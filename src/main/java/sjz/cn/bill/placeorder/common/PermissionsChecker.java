/*
 * Checks runtime permissions against an application-level context and reads the grant array
 * returned by a permission request.
 */
package sjz.cn.bill.placeorder.common;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Prefers the application context so the checker keeps no Activity reference; falls back
        // to the given context when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 判断权限集合中是否有缺少的权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; with no arguments the result is false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 请求权限的结果是否全部为允许
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array yields true, since no entry is denied.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
