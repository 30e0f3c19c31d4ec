/*
 * Checks a permission in two stages: first the normal grant check, then the app-op tied to that
 * permission.
 */
package compat;

import android.content.Context;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

public abstract class PermissionChecker2 {

	/**
	 * Returns 0 when granted, -1 when the permission is denied or the uid has no package, and -2
	 * when the permission is granted but its app-op is not allowed. A permission with no app-op
	 * stops after the first check.
	 */
	public static int checkPermissionForPackage(Context context, String permission, int pid, int uid,
			String packageName) {
		if (context.checkPermission(permission, pid, uid) == -1) {
			return -1;
		} else {
			String opStr = AppOpsManagerCompat.permissionToOp(permission);
			if (opStr == null) {
				return 0;
			} else {
				if (packageName == null) {
					String[] packages = context.getPackageManager().getPackagesForUid(uid);
					if (packages == null || packages.length <= 0) {
						return -1;
					}
					// With no package name given, the first package under the uid is used.
					packageName = packages[0];
				}
				return AppOpsManagerCompat.noteProxyOpNoThrow(context, opStr, packageName) != 0 ? -2 : 0;
			}
		}
	}

	public static int checkPermissionForSelf(Context context, String permission) {
		return checkPermissionForPackage(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
	}

}
