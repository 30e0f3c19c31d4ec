/*
 * Downloads a PDF from a URL on a background thread, saves it in the shared Downloads area and
 * opens it in a viewer app. The constructor settles storagePermitted once. doInBackground hands
 * the first URL to download, which uses MediaStore on Android 10 and above or plain files below
 * it; each path returns a content URI or null. Both paths reuse a saved copy with the same
 * hash-based name if there is one. Otherwise they publish a sentinel progress value that shows a
 * toast, write to a temp entry, and give it the final name only when enough bytes arrived.
 * onPostExecute opens the URI or shows an error dialog.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.core.app.ActivityCompat;
import compat.PermissionChecker;
import app.ui2.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class PdfDownloadTask extends AsyncTask
{
    private Context context;
    /**
     * Stays false for a non-Activity context or a missing legacy write permission; downloadLegacy
     * then fetches nothing and openDownloadedPdf opens nothing.
     */
    private boolean storagePermitted = false;
    /**
     * Set only by downloadLegacy from a 200 response; the scoped path never fills it.
     */
    private String contentDisposition;

    public PdfDownloadTask(Context context)
    {
        this.context = context;

        // checkStoragePermission and openDownloadedPdf both need an Activity, so a plain context
        // gets only a toast and storagePermitted stays false.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, ResourceCache.getInstance(context).getLabel(301), Toast.LENGTH_LONG).show();
            return;
        }

        // From Android 10 on, files go through MediaStore, which needs no write permission, so
        // only older versions run the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            storagePermitted = checkStoragePermission((Activity) context);
        }
        else {
            storagePermitted = true;
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it either shows a
     * rationale dialog whose positive button goes to StoragePermissionListener, or requests the
     * permission directly with request code 17, and returns false. A task built before the grant
     * keeps storagePermitted false, so the grant only helps a task built later.
     */
    public static boolean checkStoragePermission(Activity activity)
    {
        int permIndex = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permIndex != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog dialog = (new AlertDialog.Builder(activity)).setTitle(
                        ResourceCache.getInstance(activity).getLabel(Logger.STORAGE_PERMISSION_TITLE))
                        .setMessage(ResourceCache.getInstance(activity).getLabel(Logger.STORAGE_PERMISSION_MESSAGE))
                        .setPositiveButton(ResourceCache.getInstance(activity).getLabel(Logger.STORAGE_PERMISSION_POSITIVE),
                                new StoragePermissionListener(activity))
                        .setNegativeButton(ResourceCache.getInstance(activity).getLabel(Logger.STORAGE_PERMISSION_NEGATIVE),
                                new NoOpClickListener())
                        .create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        17);
            }
            return false;
        }
        return true;
    }

    /**
     * Keeps the last path segment's name up to its final dot, adds a dash and the first six
     * characters of the URL's hash, and always ends in .pdf. For example, .../docs/guide.docx
     * becomes guide-XXXXXX.pdf, where XXXXXX are those six characters. A null hash or one shorter
     * than six leaves only the dash, giving guide-.pdf. A segment with no dot or only a leading
     * dot, such as a URL ending in a slash, gets a random 32-character name instead.
     */
    private String buildFileName(String url) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);       // build unique filenames from last part of URL
        String md5 = Md5Utils.md5OfString(url);
        String md5part = "-";
        if ((md5 != null) && (md5.length() >= 6)) {
            md5part = "-" + md5.substring(0, 6);
        }
        int extensionIndex = fileName.lastIndexOf(".");
        if (extensionIndex > 0) {
            fileName = String.format("%s%s%s", fileName.substring(0, extensionIndex), md5part, ".pdf");
            return fileName;
        }
        // no usable name in the URL, fall back to a random one
        return UUID.randomUUID().toString().replace("-", "") + ".pdf";
    }

    /**
     * Each path returns a content URI for the saved PDF, or null when nothing usable was saved.
     */
    protected Uri download(String... url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {   // for Android 10 & above
            return downloadScoped(url);
        }
        else {
            return downloadLegacy(url);                         // for Android 9 & below
        }
    }

    protected Uri downloadLegacy(String ... url)
    {
        // Without permission nothing is fetched and null is returned.
        if (storagePermitted) {
            try {
                File pathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                pathFile.mkdirs();

                // open connection
                URL mURL = new URL(url[0].replace(" ", "%20"));

                // build unique filenames from last part of URL
                String fileName = buildFileName(url[0].toString());
                Logger.debug(fileName);
                // The same URL always yields the same name, so this is how a repeat request finds
                // its earlier copy without a network call.
                File pdfFile = new File(pathFile, fileName);

                // skip if it's already been downloaded
                if (pdfFile.exists()) {
                    // FileProvider turns the file into a content URI, which the viewer app
                    // receives instead of a file path.
                    Uri pdfURI = FileProvider.getUriForFile(
                            context, "uk.co.zalravan.ibtm", pdfFile);
                    return pdfURI;
                }

                // write to temp file
                File tempFile = new File(
                        Environment.getExternalStorageDirectory().toString(),
                        "temp_" + fileName);
                // A temp file left from an earlier attempt is removed so the new download starts
                // empty.
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                // show download toast
                this.publishProgress(new Integer[]{456789});

                FileOutputStream out = new FileOutputStream(tempFile);

                HttpURLConnection connection =
                        (HttpURLConnection) mURL.openConnection();
                connection.connect();

                // valid?
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // keep the Content-Disposition header
                    contentDisposition = connection.getHeaderField("Content-Disposition");

                    // download stream
                    int contentLength = connection.getContentLength();
                    // A non-200 response, or fewer bytes than the declared length, falls through
                    // to the temp-file delete below.
                    InputStream input = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    long bytesDownloaded = 0;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((bytesRead = input.read(buffer)) > 0) {
                        bytesDownloaded += bytesRead;
                        out.write(buffer, 0, bytesRead);
                    }

                    input.close();
                    out.flush();
                    out.close();

                    // valid?
                    if (bytesDownloaded >= contentLength) {
                        // yes
                        if (tempFile.renameTo(pdfFile)) {
                            // Reached only when the byte count is at least the declared length.
                            // getContentLength gives -1 when the server sends no length, so then
                            // any count passes, even 0 bytes against -1.
                            Uri pdfURI = FileProvider.getUriForFile(
                                    context, "uk.co.zalravan.ibtm", pdfFile);
                            return pdfURI;
                        }
                        else {
                            // A failed rename gives null.
                            return null;
                        }
                    }
                }
                // no, delete
                tempFile.delete();
            } catch (Exception e) {
                // Any exception is logged and the method returns null.
                Logger.logError(e);
            }
        }
        return null;
    }

    /**
     * Works with entries in the shared MediaStore Downloads collection, matched by display name,
     * instead of file paths.
     */
    protected Uri downloadScoped(String ... url)
    {
        String fileName = buildFileName(url[0].toString());
        Logger.debug(fileName);
        Uri pdfURI = null;
        ContentResolver resolver = context.getContentResolver();
        Uri outputCollection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        // skip if file already downloaded
        pdfURI = findExistingFile(resolver, outputCollection, fileName);
        // An entry that already has the final name is returned without downloading.
        if (pdfURI != null) {
            return pdfURI;
        }

        // delete temp file if it exists
        String fileNameTemp =  "temp_" + fileName;
        pdfURI = findExistingFile(resolver, outputCollection,
                fileNameTemp);
        // A leftover temp entry is deleted; a RecoverableSecurityException from the delete is only
        // logged, and a new temp entry is still inserted.
        if (null != pdfURI) {
            try {
                resolver.delete(pdfURI, null);
                pdfURI = null;
            } catch (RecoverableSecurityException ex) {
                Logger.logError(ex);
            }
        }

        // show download toast
        this.publishProgress(new Integer[]{456789});

        // create temp file with modifiable access
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, fileNameTemp);
        values.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
        // IS_PENDING 1 keeps the entry hidden from other apps while it is being written.
        values.put(MediaStore.Downloads.IS_PENDING, 1);
        pdfURI = resolver.insert(outputCollection, values);

        // insert can return null, in which case the method returns null.
        if (pdfURI == null) {
            return null;
        }
        // try-with-resources closes the write descriptor. Connection and stream failures come as
        // IOException, which is logged and gives null.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(pdfURI, "w")) {

            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());

            HttpURLConnection connection =
                    (HttpURLConnection) new URL(url[0].replace(" ", "%20")).openConnection();
            connection.connect();

            // valid?
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // download stream
                int contentLength = connection.getContentLength();
                InputStream input = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int bytesRead;
                int bytesDownloaded = 0;
                while ((bytesRead = input.read(buffer)) > 0) {
                    bytesDownloaded += bytesRead;
                    out.write(buffer, 0, bytesRead);
                }

                input.close();
                out.flush();
                out.close();

                // valid?
                if (bytesDownloaded >= contentLength) {
                    // yes, rename file
                    values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Downloads.IS_PENDING, 0);
                    // A single update switches the entry from the temp name to the final name and
                    // clears IS_PENDING, which makes it visible to other apps.
                    resolver.update(pdfURI, values, null, null);
                    return pdfURI;
                }
            } else {
                // On a non-200 response the streams and descriptor are closed before the entry is
                // deleted.
                out.flush();
                out.close();
                pfd.close();

                try {
                    resolver.delete(pdfURI, null);
                    pdfURI = null;
                } catch (RecoverableSecurityException ex) {
                    Logger.logError(ex);
                }
            }
        } catch (IOException e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * Shows the downloading toast only for the sentinel 456789 that both download paths publish.
     * Any other value does nothing, and errors such as an empty array are logged.
     */
    protected void showProgress(Integer... toast) {
        // show download toast
        try
        {
            // toast[0] is unboxed, so this compares numbers rather than references.
            if (toast[0] == 456789) {
                Toast.makeText(context,
                        ResourceCache.getInstance(context).getLabel(Logger.PDF_DOWNLOADING),
                        Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
    }

    /**
     * Runs on the UI thread with doInBackground's result, which is a Uri or null.
     */
    @Override
    protected void onPostExecute(Object uri)
    {
        openDownloadedPdf((Uri) uri);
    }

    protected void openDownloadedPdf(Uri pdfURI)
    {
        // Covers both a non-Activity context and a denied legacy permission.
        if (!storagePermitted) {
            return;
        }

        if (pdfURI == null) {
            // The error dialog is shown only while the activity is not finishing. If it is
            // finishing, or showing throws BadTokenException, control goes on to the viewer intent
            // below with the null URI.
            if (!((Activity) context).isFinishing()) {
                try {
                    MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.showSingleButton();
                    messageDialog.setPositiveAction(ResourceCache.getInstance(context).getLabel(34), null);
                    messageDialog.setTitle(ResourceCache.getInstance(context).getLabel(301));
                    messageDialog.setMessageText(ResourceCache.getInstance(context).getLabel(54));
                    messageDialog.show();
                    return;
                } catch (WindowManager.BadTokenException e) {
                    Logger.logException(e);
                }
            }
        }
        // Open the file with a relevant app on the device
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The grant flags let the receiving viewer read the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setDataAndType(pdfURI, "application/pdf");
        } catch (Exception e) {
            Logger.logError(e);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException err) {
            // no suitable apps are installed to handle the PDF file
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setNegativeAction(ResourceCache.getInstance(context).getLabel(40), null);
            // When no app can view PDFs, the positive button hands this task and the dialog to
            // OpenPlayStoreListener.
            messageDialog.setPositiveAction(ResourceCache.getInstance(context).getLabel(34), new OpenPlayStoreListener(this, messageDialog));
            messageDialog.setTitle(ResourceCache.getInstance(context).getLabel(Logger.NO_PDF_APP_TITLE));
            messageDialog.setMessageText(ResourceCache.getInstance(context).getLabel(Logger.NO_PDF_APP_MESSAGE));
            messageDialog.show();
        } catch (Exception errOther) {
            Logger.logException(errOther);
        }
    }

    /**
     * Queries the collection for entries whose display name equals the given name, bound as a
     * selection argument, and returns a URI for the earliest-modified match. It returns null when
     * nothing matches or the query gives no cursor. The URI is built from
     * MediaStore.Downloads.EXTERNAL_CONTENT_URI and the row's _ID, not from outputCollection.
     */
    protected Uri findExistingFile(ContentResolver resolver, Uri outputCollection, String fileNameTemp)
    {
        String selection = MediaStore.Downloads.DISPLAY_NAME + " == ?";
        String[] selectionArgs = new String[] { fileNameTemp };
        String sortOrder = MediaStore.Downloads.DATE_MODIFIED + " ASC";
        String[] projection = new String[] { MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.DATE_MODIFIED };
        try (Cursor downloads = resolver.query(
                outputCollection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )) {
            if (downloads == null) {
                return null;
            }
            int columnIndex = downloads.getColumnIndexOrThrow(MediaStore.Downloads._ID);
            if (downloads.getCount() > 0) {
                downloads.moveToFirst();
                long id = downloads.getLong(columnIndex);
                return  ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
            }
        }
        return null;
    }

    /**
     * publishProgress receives an Integer[] itself, so values is that same array and the cast
     * succeeds.
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        showProgress((Integer[]) values);
    }

    /**
     * Runs on the worker thread; only the first argument is used, cast to String.
     */
    @Override
    protected Object doInBackground(Object[] urls) {
        return download((String) urls[0]);
    }
}
