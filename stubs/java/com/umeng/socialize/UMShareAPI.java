// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which Maven Central does not serve.
// Works with ShareAction and Android's share sheet: isInstall asks the package manager for the
// platform's client; the share counts as done (onResult) once the user picks a target in the sheet,
// and as cancelled (onCancel) when the sheet comes back without a pick.
package com.umeng.socialize;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final int REQUEST_CODE_SHARE = 0x5EA;
    private static final String ACTION_CHOSEN = ".umeng.SHARE_TARGET_CHOSEN";
    private static UMShareAPI sInstance;

    private final Context appContext;
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;
    private boolean targetChosen;
    private BroadcastReceiver chosenReceiver;

    private UMShareAPI(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return platform != null && isPackageInstalled(activity, platform.getClientPackage());
    }

    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Remembers the share that is starting and returns the intent the share sheet sends on a pick. */
    PendingIntent beginShare(Activity activity, SHARE_MEDIA platform, UMShareListener listener) {
        unregisterChosenReceiver();
        pendingPlatform = platform;
        pendingListener = listener;
        targetChosen = false;
        String action = appContext.getPackageName() + ACTION_CHOSEN;
        chosenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                targetChosen = true;
                finishShare(true);
            }
        };
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(chosenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(chosenReceiver, filter);
        }
        Intent chosen = new Intent(action).setPackage(appContext.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(activity, REQUEST_CODE_SHARE, chosen, flags);
    }

    /**
     * Only the share sheet's request code is acted on here. Umeng's SDK relies on this call to
     * pass QQ and Sina login and share results on to their handlers, which this stub does not do.
     * When a target was picked, the broadcast receiver has already finished the share, so only a
     * return without a pick reports onCancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || pendingListener == null) {
            return;
        }
        if (!targetChosen) {
            finishShare(false);
        }
    }

    private void finishShare(boolean done) {
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        pendingListener = null;
        pendingPlatform = null;
        unregisterChosenReceiver();
        if (listener != null) {
            if (done) {
                listener.onResult(platform);
            } else {
                listener.onCancel(platform);
            }
        }
    }

    private void unregisterChosenReceiver() {
        if (chosenReceiver != null) {
            try {
                appContext.unregisterReceiver(chosenReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            chosenReceiver = null;
        }
    }

    public void release() {
        unregisterChosenReceiver();
        pendingListener = null;
        pendingPlatform = null;
    }
}
