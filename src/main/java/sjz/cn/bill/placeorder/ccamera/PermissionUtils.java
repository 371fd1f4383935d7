/*
 * Checks a set of runtime permissions and reports the outcome to a PermissionListener.
 * applicationPermissions gathers the ones not yet granted; if none remain it calls onSuccess at
 * once, otherwise it adds a view-less RequestFragment to the activity, which asks for them,
 * reports onSuccess or onFailed and then removes itself.
 */
package sjz.cn.bill.placeorder.ccamera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授权时直接回调成功，否则向用户申请，结果通过 PermissionListener 返回
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "permission_utils_request";

    public interface PermissionListener {
        void onSuccess(Context context);

        void onFailed(Context context);
    }

    /**
     * Takes any number of permission arrays; null arrays are skipped and a permission named twice
     * is asked for once.
     */
    public static void applicationPermissions(Context context, PermissionListener listener, String[]... groups) {
        List<String> denied = new ArrayList<>();
        for (String[] group : groups) {
            if (group == null) continue;
            for (String permission : group) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                        && !denied.contains(permission)) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onSuccess(context);
            return;
        }
        // The request fragment needs a FragmentActivity, so any other context is reported as
        // failed without asking the user.
        if (!(context instanceof FragmentActivity)) {
            listener.onFailed(context);
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        RequestFragment fragment = new RequestFragment();
        // The listener is set on the field, not in the arguments, so a fragment recreated by the
        // system has none; onCreate then removes it without asking.
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putStringArray("permissions", denied.toArray(new String[0]));
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 不带界面的 Fragment，只用来接收申请结果
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5A;
        PermissionListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getArguments() == null ? null : getArguments().getStringArray("permissions");
            if (permissions == null || mListener == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) return;
            // Granted only when at least one result came back and every result is
            // PERMISSION_GRANTED; an empty array, as when the request is interrupted, counts as
            // failure.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            Context context = getActivity();
            // No callback is made once the fragment has lost its activity, but the fragment is
            // still removed.
            if (mListener != null && context != null) {
                if (granted) {
                    mListener.onSuccess(context);
                } else {
                    mListener.onFailed(context);
                }
            }
            remove();
        }

        private void remove() {
            // Removes the fragment only while it is attached, so a second call does nothing.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
