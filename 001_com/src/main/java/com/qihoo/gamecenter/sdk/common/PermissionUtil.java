/*
 * Checks permissions against this process's own pid and uid. An IPC caller's grants play no part.
 */
package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {
	/** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this app. */
	public static int checkPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static boolean hasPermission(Context context, String permission) {
		// True only for PERMISSION_GRANTED. Any other result counts as not held.
		return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
