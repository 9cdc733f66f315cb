// Stand-in for AndPermission's invisible request screen (served only as an AAR): asks Android for
// the permissions of the pending request, hands the answer back and closes.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Bundle;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public class PermissionActivity extends Activity {
    public static final String KEY_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = PermissionRequest.pending;
        PermissionRequest.pending = null;
        finish();
        if (request != null) {
            request.dispatch();
        }
    }
}
