/*
 * Callable that reports whether the host app holds READ_PHONE_STATE, checked against the context
 * of the owning LogUploader's config; UploadTask runs it with a timeout before each retry upload.
 */
package com.qihoo.antispam.holmes.upload;

import com.qihoo.antispam.util.PermissionUtil;

import java.util.concurrent.Callable;

public class PermissionCheckTask implements Callable {
    final LogUploader owner;

    PermissionCheckTask(LogUploader owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        return hasPhoneStatePermission();
    }

    public Boolean hasPhoneStatePermission() {
        return PermissionUtil.hasPermission(owner.config.context, "android.permission.READ_PHONE_STATE");
    }
}
