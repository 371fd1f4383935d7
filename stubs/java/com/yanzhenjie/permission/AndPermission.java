// Stand-in for AndPermission (com.yanzhenjie.permission), which Maven Central does not serve in a
// version with these classes. Hands on to Android's runtime permissions: ContextCompat checks,
// ActivityCompat requests (through a headless androidx Fragment that receives the answer) and the
// app's system settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

        public PermissionRequest permission(String[]... groups) {
            List<String> permissions = new ArrayList<>();
            for (String[] group : groups) {
                permissions.addAll(Arrays.asList(group));
            }
            return new PermissionRequest(mContext, permissions);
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

    public static final class PermissionRequest {
        private final Context mContext;
        private final List<String> mPermissions;
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        PermissionRequest(Context context, List<String> permissions) {
            mContext = context;
            mPermissions = permissions;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            List<String> missing = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                deliver(Collections.<String>emptyList());
                return;
            }
            Activity activity = findActivity(mContext);
            if (!(activity instanceof FragmentActivity)) {
                deliver(missing);
                return;
            }
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.mRequest = this;
            fragment.mPermissions = missing.toArray(new String[0]);
            fm.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
        }

        void deliver(List<String> denied) {
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(mPermissions);
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }

    /** Headless fragment asking Android for the permissions and passing the answer on. */
    public static final class RequestFragment extends Fragment {
        static final String TAG = "AndPermissionRequest";
        private static final int REQUEST_CODE = 0x5A5;
        PermissionRequest mRequest;
        String[] mPermissions;

        @Override
        public void onStart() {
            super.onStart();
            if (mRequest == null) {
                // Recreated by the system without its request: nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (mPermissions != null) {
                String[] permissions = mPermissions;
                mPermissions = null;
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || mRequest == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            PermissionRequest request = mRequest;
            mRequest = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.deliver(denied);
        }
    }
}
