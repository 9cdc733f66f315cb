// Stand-in for AndPermission 2.x's runtime request (served only as an AAR). start() answers at
// once when everything is granted; otherwise PermissionActivity asks Android and the answer comes
// back through dispatch: onGranted with all permissions, or onDenied with those refused.
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    /** The request PermissionActivity is asking for. */
    public static PermissionRequest pending;

    private final Activity activity;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    public void start() {
        if (AndPermission.hasPermissions(activity, permissions)) {
            dispatch();
            return;
        }
        pending = this;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(PermissionActivity.KEY_PERMISSIONS, permissions);
        activity.startActivity(intent);
    }

    /** Reports the permissions' current state to the actions. */
    public void dispatch() {
        List<String> refused = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }
}
