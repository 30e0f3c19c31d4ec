/*
 * Builds a file Uri for the named file in the app's cache directory, and returns null when that
 * file does not exist.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public abstract class FileUris {

    public static Uri getFileUri(Context context, String fileName) {
        Environment.getExternalStorageState();
        File baseDirectory = AppUtils.getCacheDirectory(context);
        File file = new File(baseDirectory, fileName);
        if(file.exists()) {
            return Uri.fromFile(file);
        }
        return null;
    }
}
