/*
 * Checks and requests Android runtime permissions for an activity. checkPermissions finds the
 * ungranted ones, and requestPermission reuses or adds one headless PermissionFragment per
 * activity. It then hands that fragment a PermissionBuilder holding the activity, the permissions,
 * the force flag and the callback. The fragment runs the system prompts and reports the result
 * through PermissionCallback.
 */
package cc.sylerel.openapi.framework.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class DkmPermission {

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for this one permission; nothing is
     * requested.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the ungranted permissions in argument order. Below API 23 the loop is skipped and
     * the list is empty, so every permission counts as granted. Example: on API 23+ with CAMERA
     * granted, (CAMERA, RECORD_AUDIO) gives [RECORD_AUDIO].
     */
    public static List<String> checkPermissions(Context context, String... permissions) {
        List<String> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!checkPermission(context, permission))
                    result.add(permission);
            }
        }
        return result;
    }

    /**
     * PermissionFragment passes isAllGranted as true exactly when deniedList is empty.
     */
    public interface PermissionCallback {
        void onResult(boolean isAllGranted, List<String> grantedList, List<String> deniedList);
    }

    /**
     * PermissionFragment reads these package-private fields directly, and each setter returns the
     * builder for chaining.
     */
    public static class PermissionBuilder {
        Activity mActivity;
        /**
         * When true, the fragment keeps asking for denied permissions instead of reporting after
         * the first prompt.
         */
        boolean mIsForce;
        String[] mPermissions;
        PermissionCallback mPermissionCallback;

        public PermissionBuilder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public PermissionBuilder setIsForce(boolean isForce) {
            mIsForce = isForce;
            return this;
        }

        public PermissionBuilder setPermissions(String[] permissions) {
            mPermissions = permissions;
            return this;
        }

        public PermissionBuilder setPermissionCallback(PermissionCallback permissionCallback) {
            mPermissionCallback = permissionCallback;
            return this;
        }
    }

    /**
     * Tag under which each activity's single PermissionFragment is stored and found again.
     */
    private static final String FRAGMENT_TAG = "PermissionFragment";

    public static void requestPermission(Activity activity, PermissionCallback permissionCallback, String... permissions) {
        requestPermission(activity, false, permissionCallback, permissions);
    }

    public static void requestPermission(Activity activity, boolean isForce, PermissionCallback permissionCallback, String... permissions) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Reusing the tagged fragment means a new request overwrites the builder of any earlier
        // one.
        PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance();
            // The commit runs later, not at once, so the fragment usually attaches after request()
            // and starts asking in onAttach.
            fragmentManager.beginTransaction().add(permissionFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        PermissionBuilder permissionBuilder = new PermissionBuilder()
                .setActivity(activity)
                .setIsForce(isForce)
                .setPermissionCallback(permissionCallback)
                .setPermissions(permissions);
        permissionFragment.request(permissionBuilder);
    }
    
}
