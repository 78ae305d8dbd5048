/*
 * Asks for runtime permissions on behalf of a FragmentActivity and reports the outcome to a
 * PermissionCallback. requestPermissions first drops the permissions already granted. If none
 * remain, it calls onGranted at once; otherwise it hands the rest to a RequestFragment that has no
 * view. That fragment asks the system in onCreate. When the result arrives, it removes itself and
 * calls onGranted or onDenied.
 */
package com.elnorex.phonelocation.util;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已授予时直接回调，否则由一个无界面的 Fragment 申请并回调结果
 */
public class PermissionRequestUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * @param desc 权限说明
     */
    public static void requestPermissions(FragmentActivity activity, PermissionCallback callback, String desc, String... permissions) {
        List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are kept, so the system is never asked again for one
        // the app already holds.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        // callback and permissions are set before the add because onCreate reads them.
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /**
     * The fields are not saved in any state, so a fragment the system recreates comes back with
     * callback null.
     */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 重建时没有回调，直接移除
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Starting from length > 0 makes an empty result, as when the request is interrupted,
            // count as denied. Each result is then ANDed in, so GRANTED plus DENIED gives false
            // and onDenied runs.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before reporting, so each finished request leaves no
            // fragment behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
