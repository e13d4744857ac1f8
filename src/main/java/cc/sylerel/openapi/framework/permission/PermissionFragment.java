package cc.sylerel.openapi.framework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import cc.sylerel.openapi.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that owns one permission request run and reports back through the builder's
 * callback.
 */
public class PermissionFragment extends Fragment {

    /**
     * The first ask covers all denied permissions together. Later asks go one permission at a time
     * under the single code, always for deniedList.get(0).
     */
    private static final int REQUEST_PERMISSION_CODE = 2;

    private static final int REQUEST_PERMISSION_SINGLE_CODE = 3;

    /**
     * Request code used when returning from the app's system settings screen.
     */
    private static final int REQUEST_SETTING = 110;

    private List<String> grantedList;
    private List<String> deniedList;

    private Activity mActivity;
    private DkmPermission.PermissionBuilder mBuilder;
    private String[] mDeniedArray;

    /**
     * Never reset, so on a reused fragment request() starts the prompt right away instead of
     * waiting for onAttach.
     */
    private boolean isAttach;

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    public void request(DkmPermission.PermissionBuilder permissionBuilder) {
        mBuilder = permissionBuilder;
        mActivity = mBuilder.mActivity;
        grantedList = new ArrayList<>();
        // Only permissions that are missing now are asked for. mDeniedArray keeps this first
        // snapshot so the check after settings looks at the same set.
        deniedList = DkmPermission.checkPermissions(mActivity, mBuilder.mPermissions);
        mDeniedArray = deniedList.toArray(new String[0]);
        if (isAttach) {
            requestNow();
        }
    }

    /**
     * The Activity form is called on every API level, the Context form only from API 23 on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttach = true;
        // On a newly created fragment, request() has already run before this point. A fragment
        // that the system rebuilds with its activity has no request yet and waits for request().
        if (mBuilder != null)
            requestNow();
    }

    /**
     * With nothing to ask, or below API 23, the callback runs at once with isAllGranted true.
     */
    private void requestNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedList.size() > 0)
            requestPermissions(mDeniedArray, REQUEST_PERMISSION_CODE);
        else
            onFinish();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING) {
            // Permissions granted in the settings screen move to grantedList here. Any that are
            // still denied are asked for again, one at a time.
            deniedList = DkmPermission.checkPermissions(mActivity, mDeniedArray);
            for (String permission : mDeniedArray) {
                if (!deniedList.contains(permission) && !grantedList.contains(permission))
                    grantedList.add(permission);
            }
            if (deniedList.size() > 0)
                requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
            else
                onFinish();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Granted entries move from deniedList to grantedList; the results are matched to the
            // permissions by index.
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    grantedList.add(permission);
                    deniedList.remove(permission);
                }
            }
            if (deniedList.size() > 0)
                showDialog();
            else
                onFinish();
        } else if (requestCode == REQUEST_PERMISSION_SINGLE_CODE) {
            // A denial of the single permission, or an interrupted ask with empty results, returns
            // to showDialog, so in force mode the run keeps going until it is granted or the
            // settings screen cannot be opened.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)
                showDialog();
            else {
                // The single ask was always for index 0, so index 0 moves the permission that was
                // just granted to grantedList.
                grantedList.add(deniedList.remove(0));
                if (deniedList.size() > 0)
                    requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
                else
                    onFinish();
            }

        }
    }

    /**
     * Without force, any denial finishes the run at once. With force, when the system will no
     * longer show the prompt (the rationale check is false), the app settings page opens instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showDialog() {
        if (!mBuilder.mIsForce)
            onFinish();
        else {
            ToastUtil.show(mActivity, "亲爱的玩家，强烈建议您打开权限！否则会出现无法登陆游戏的问题！");
            if (!shouldShowRequestPermissionRationale(deniedList.get(0))) {
                try {
                    Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivityForResult(intent, REQUEST_SETTING);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFinish();
                }
            } else {
                requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
            }
        }
    }

    /**
     * isAllGranted is true only when deniedList is empty.
     */
    private void onFinish() {
        mBuilder.mPermissionCallback.onResult(deniedList.size() == 0, grantedList, deniedList);
    }
}
