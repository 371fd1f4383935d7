/*
 * Sets the window's status bar colour and whether its icons are drawn dark or light, on API 21 and
 * later only. The one-argument overload chooses the icon style from the brightness of the colour.
 * When asked, the same colour is also given to a DrawerLayout that is the first child of the
 * content view.
 */
package sjz.cn.bill.placeorder.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 设置状态栏颜色和图标颜色
 */
public class StatusBar {
    /**
     * 图标颜色: 0 深色(用于浅色状态栏), 1 浅色(用于深色状态栏)
     */
    public static final int ICON_DARK = 0;
    /**
     * The icon flag is applied only on API 23 and later; on API 21 and 22 the style is ignored.
     */
    public static final int ICON_LIGHT = 1;

    /**
     * 按状态栏颜色的深浅自动选择图标颜色
     */
    public static void setStatusBar(Activity activity, int color) {
        // White (255,255,255) has a luminance of 1.0, above 0.5, so it gets ICON_DARK. This
        // overload never looks for a DrawerLayout.
        setStatusBar(activity, color, isLightColor(color) ? ICON_DARK : ICON_LIGHT, false);
    }

    /**
     * @param color        状态栏颜色
     * @param iconStyle    ICON_DARK / ICON_LIGHT
     * @param isDrawerLayout 界面根布局为DrawerLayout时, 同时设置DrawerLayout的状态栏背景色
     */
    public static void setStatusBar(Activity activity, int color, int iconStyle, boolean isDrawerLayout) {
        if (Build.VERSION.SDK_INT < 21)
            return;
        Window window = activity.getWindow();
        // The window colour only shows when the translucent status flag is cleared and the system
        // bar background flag is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Starts from the current flags, so only the light status bar bit is changed and the other
        // system UI flags are kept.
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 23) {
            if (iconStyle == ICON_DARK) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.setStatusBarColor(color);
        DrawerLayout drawerLayout = isDrawerLayout ? findDrawerLayout(activity) : null;
        if (drawerLayout != null) {
            drawerLayout.setStatusBarBackgroundColor(color);
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Finds a DrawerLayout only when it is the first child of android.R.id.content; otherwise
     * returns null.
     */
    private static DrawerLayout findDrawerLayout(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof DrawerLayout) {
            return (DrawerLayout) content.getChildAt(0);
        }
        return null;
    }

    private static boolean isLightColor(int color) {
        // A weighted brightness from 0 to 1 that ignores alpha. Pure red gives 0.299, so it counts
        // as dark and gets ICON_LIGHT.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
