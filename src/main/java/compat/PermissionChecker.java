/*
 * Static helpers that forward to Context methods: a permission check for the calling process,
 * colour and drawable lookup, and storage directories and contexts.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

import java.io.File;

public abstract class PermissionChecker {

	private static final Object lock = new Object();

	public static int checkSelfPermission(Context context, String permission) {
		// A null permission is rejected here with IllegalArgumentException instead of being passed
		// on.
		if (permission == null) {
			throw new IllegalArgumentException("permission is null");
		}
		// Checks against this process's pid and uid, so the result is Context.checkPermission's
		// granted or denied value for this app.
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static Context getDeviceProtectedContext(Context context) {
		// Returns a context backed by device-protected storage, which is usable before the user
		// unlocks the device.
		return context.createDeviceProtectedStorageContext();
	}

	public static int getColorValue(Context context, int id) {
		return context.getColor(id);
	}

	public static Drawable getDrawableValue(Context context, int id) {
		return context.getDrawable(id);
	}

	public static File[] getExternalCacheDirs(Context context) {
		return context.getExternalCacheDirs();
	}

	public static File[] getExternalFilesDirs(Context context, String type) {
		return context.getExternalFilesDirs(type);
	}

	public static File getNoBackupFilesDir(Context context) {
		return context.getNoBackupFilesDir();
	}

	public static boolean isDeviceProtectedStorage(Context context) {
		return context.isDeviceProtectedStorage();
	}

}
