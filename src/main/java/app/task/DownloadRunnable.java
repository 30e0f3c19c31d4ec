/*
 * Worker body for one DownloadTask, run on its own thread. It resolves the target in the app cache
 * directory, optionally under subDirectory. It reports success at once if that file already exists
 * or can be copied from bundled assets. Otherwise it fetches baseUrl plus fileName, with ".gz"
 * added when compressed, through OkHttp into a temp_ file and renames that file to the target.
 * Every outcome is reported through notifyFinished, which moves it to the main thread.
 */
package app.task;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.core.AppUtils;
import app.core.Logger;

class DownloadRunnable implements Runnable {

    final DownloadTask owner;

    DownloadRunnable(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Resolve the cache location and the target file
            File cacheLocation = AppUtils.getCacheDirectory(owner.manager.getContext());
            File targetFile;
            if (owner.subDirectory!=null) {
                targetFile = new File(cacheLocation + "/" + owner.subDirectory, owner.fileName);
            } else {
                targetFile = new File(cacheLocation, owner.fileName);
            }

            // An existing target counts as success without any network call, so rerunning a queue
            // skips files fetched earlier.
            if (targetFile.exists()) {
                owner.notifyFinished(true);
                return;
            }

            // Copy from local if we have it
            if (AppUtils.copyAssetToPath(owner.manager.getContext(), owner.fileName,
                targetFile.toString())) {
                Logger.logf("Copied from local assets: %s to %s", owner.fileName, targetFile.toString());
                owner.notifyFinished(true);
                return;
            }
            // Download into a temp file
            Logger.printf("Starting download of %s%s", owner.baseUrl, owner.fileName);
            // The temp file always sits directly in the cache directory, even for subdirectory
            // targets. A leftover from an earlier attempt is deleted first.
            String tempName = "temp_" + owner.fileName;
            File localFile = new File(cacheLocation, tempName);
            if (localFile.exists()) localFile.delete();

            Response httpResponse;

            String urlString;
            if (owner.compressed) {
                // Only the URL gains the .gz suffix. The bytes are written to disk as received,
                // under the plain file name.
                urlString = owner.baseUrl + owner.fileName + ".gz";
            } else {
                urlString = owner.baseUrl + owner.fileName;
            }
            URL url = new URL(urlString);
            OkHttpClient client = new OkHttpClient();
            httpResponse = client.newCall(
                new Request.Builder().url(url).build()).execute();
            // Only a 200 from code() writes the file. Any other value ends the task as failed.
            if (httpResponse.code() == 200) {
                InputStream is = httpResponse.body().byteStream();
                BufferedInputStream buffer = new BufferedInputStream(is);

                OutputStream fos = new FileOutputStream(localFile);
                byte[] data = new byte[1024];
                int bytes;
                while ((bytes = buffer.read(data)) != -1) {
                    fos.write(data, 0, bytes);
                }
                fos.flush();
                fos.close();
                buffer.close();

                boolean result = false;
                // mkdirs on the full target path creates a directory named after the file itself.
                // delete then removes it, leaving the parent directories in place for renameTo.
                if (!TextUtils.isEmpty(owner.subDirectory)) {
                    targetFile = new File(cacheLocation + "/" + owner.subDirectory, owner.fileName);
                    targetFile.mkdirs();
                    targetFile.delete();
                    result = localFile.renameTo(targetFile);
                } else {
                    result = localFile.renameTo(targetFile);
                }
                // renameTo decides the result, so a failed move reports false even though every
                // byte arrived.
                owner.notifyFinished(result);
                return;
            }
            owner.notifyFinished(false);
        } catch (Exception e) {
            Logger.log(e.getMessage());
            owner.notifyFinished(false);
        }
    }
}
