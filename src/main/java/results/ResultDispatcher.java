/*
 * Lets an activity pick a photo from the gallery or take one with the camera, and delivers it
 * through a ResultListener. launch either goes straight to openChooser or first asks for the
 * camera permission through a headless PermissionRequest fragment, whose answer comes back through
 * handleRequestPermissionsResult. openChooser starts the chooser under REQUEST_PICK and, when the
 * camera is offered, records the file the camera will write. The host must pass onActivityResult
 * to handleActivityResult, which turns the result into a file URI in the app's photos folder and
 * hands the URI and/or a decoded bitmap to the listener. cameraUri and cameraFile carry state from
 * launch to result, and clear drops them together with the listener.
 */
package results;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.Logger;
import app.core.ResourceCache;

/**
 * Photo picker: opens a chooser between the gallery and (when allowed) the camera, and hands the
 * picked photo to its listener as a bitmap and/or a URI. The host activity passes its
 * onActivityResult calls on to it; the camera permission's answer comes to its own fragment.
 */
public class ResultDispatcher {

    /**
     * The host forwards every result here, and only these codes are acted on, so they must differ
     * from the host's own request codes.
     */
    static final int REQUEST_PICK = 7301;
    static final int REQUEST_CAMERA_PERMISSION = 7302;

    private final Activity activity;
    private ResultListener listener;
    private boolean cameraAllowed = true;
    private boolean returnsBitmap = true;
    private boolean returnsUri = false;
    private boolean cropEnabled = true;
    /**
     * Zero, the default, means no limit; both values must be positive before any sampling or
     * scaling happens.
     */
    private int maxWidth;
    private int maxHeight;
    private String title;
    /**
     * The FileProvider URI handed to the camera, with cameraFile as the same file on disk; both
     * are null when no camera entry was offered.
     */
    private Uri cameraUri;
    private File cameraFile;

    public ResultDispatcher(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void allowCamera(boolean allowed) {
        cameraAllowed = allowed;
    }

    /** Limits the returned bitmap to this size; the photo is scaled down keeping its proportions. */
    public void setSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setReturnsBitmap(boolean returnsBitmap) {
        this.returnsBitmap = returnsBitmap;
    }

    public void setReturnsUri(boolean returnsUri) {
        this.returnsUri = returnsUri;
    }

    /** With crop on, the returned bitmap is the centred square of the photo. */
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /** Title of the chooser. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the picker up to hand back the photo's URI only, uncropped (file uploads). */
    public void prepare() {
        returnsUri = true;
        returnsBitmap = false;
        cropEnabled = false;
    }

    /** Drops the listener and any pending photo, so results that still arrive are ignored. */
    public void clear() {
        listener = null;
        cameraUri = null;
        cameraFile = null;
    }

    /**
     * Opens the chooser. With the camera allowed but its permission not yet granted, the
     * permission is asked for first; without it only the gallery is offered.
     */
    public void launch() {
        // When the camera is not allowed, the permission is never asked for and the chooser shows
        // only the gallery.
        if (cameraAllowed && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked through a fragment of its own: the activity hands the answers it gets to every
            // visible screen, which may take them as theirs.
            PermissionRequest request = new PermissionRequest();
            request.picker = this;
            activity.getFragmentManager().beginTransaction().add(request, "photo-picker-permission").commit();
            // The fragment is attached at once, because requestPermissions on a fragment that has
            // not been added throws.
            activity.getFragmentManager().executePendingTransactions();
            // The answer arrives in the fragment's onRequestPermissionsResult, not in the
            // activity.
            request.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        openChooser(cameraAllowed);
    }

    /** Same as launch(). */
    public void show() {
        launch();
    }

    private void openChooser(boolean withCamera) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        // A title given to setTitle takes precedence over the cached label.
        String chooserTitle = title != null ? title
                : ResourceCache.getInstance(activity).getLabel(Logger.LABEL_IMAGE_SOURCE_TITLE);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        // Cleared first so a gallery-only launch cannot be mistaken for a stale camera capture in
        // handleActivityResult.
        cameraUri = null;
        cameraFile = null;
        if (withCamera) {
            try {
                File dir = new File(activity.getFilesDir(), "photos");
                dir.mkdirs();
                // A timestamped name gives each capture its own file.
                File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
                // Throws when the provider whose authority is the package name does not cover this
                // folder; the catch then falls back to the gallery only.
                cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName(), photo);
                cameraFile = photo;
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // The ClipData names the URI that the read and write grant flags cover, so the
                // camera app may write into this private file.
                camera.setClipData(ClipData.newRawUri("", cameraUri));
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The camera appears as an extra entry next to the gallery apps in the chooser.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            } catch (Exception e) {
                // Without a place for the camera to write to, only the gallery is offered.
                Logger.error("Camera unavailable: " + e.getMessage());
                cameraUri = null;
                cameraFile = null;
            }
        }
        activity.startActivityForResult(chooser, REQUEST_PICK);
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, and answers that arrive after clear, are ignored.
        if (requestCode != REQUEST_CAMERA_PERMISSION || listener == null) {
            return;
        }
        // An empty result array, as for an interrupted request, counts as refused; a refusal still
        // opens the chooser, with the gallery only.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        openChooser(granted);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || listener == null) {
            return;
        }
        // Any result other than OK, including backing out of the chooser, is reported as a cancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.onPhotoPickerCancelled();
            return;
        }
        // The listener gets a file of the app's own: the camera writes to the file it was given; a
        // gallery pick is copied to one.
        Uri picked = data != null ? data.getData() : null;
        // A data URI that differs from cameraUri is a gallery pick and gets copied. Otherwise the
        // camera file is used, for example when a camera app returns no data. With no data and no
        // cameraFile the result is null, which is reported as a cancel.
        Uri uri = picked != null && !picked.equals(cameraUri) ? copyToFile(picked)
                : cameraFile != null ? Uri.fromFile(cameraFile) : null;
        if (uri == null) {
            listener.onPhotoPickerCancelled();
            return;
        }
        // A local reference so that both callbacks still reach the same listener if the first one
        // calls clear.
        ResultListener target = listener;
        if (returnsUri) {
            target.onPhotoUriReceived(uri);
        }
        // With both enabled both callbacks fire; when a URI was already delivered, a failed decode
        // is not also reported as a cancel.
        if (returnsBitmap) {
            Bitmap bitmap = decode(uri);
            if (bitmap != null) {
                target.onPhotoImageReceived(bitmap);
            } else if (!returnsUri) {
                target.onPhotoPickerCancelled();
            }
        }
    }

    /** A copy of the picked photo in the app's photos folder, or null when it can't be read. */
    private Uri copyToFile(Uri picked) {
        File dir = new File(activity.getFilesDir(), "photos");
        dir.mkdirs();
        File copy = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams, also when the copy fails partway.
        try (InputStream in = activity.getContentResolver().openInputStream(picked);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(copy);
        } catch (Exception e) {
            Logger.error("Photo could not be copied: " + e.getMessage());
            return null;
        }
    }

    /** Asks for the camera for the picker and hands the answer to it alone. */
    public static class PermissionRequest extends android.app.Fragment {

        ResultDispatcher picker;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself first; state loss is allowed because the answer may
            // arrive after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // picker is a plain field that is not restored, so for a fragment the system recreated
            // it is null and the answer is dropped.
            if (picker != null) {
                picker.handleRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halve while the photo stays at least twice the wanted size, to save memory.
            if (maxWidth > 0 && maxHeight > 0) {
                int sample = 1;
                // For a 4000×3000 photo with a 500×500 limit: 2000×1500 passes and 1000×750
                // passes, but 500×375 fails on height, so sample ends at 4.
                while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                    sample *= 2;
                }
                // A sample of 4 decodes the 4000×3000 photo as about 1000×750.
                options.inSampleSize = sample;
            }
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            if (cropEnabled) {
                // For 1000×750, side is 750 and the square starts at x 125, y 0.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
            }
            if (maxWidth > 0 && maxHeight > 0
                    && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                // Continuing the example: 750×750 against 500×500 gives a scale of 0.667 and a
                // 500×500 result; Math.max keeps a very thin image at least one pixel wide.
                float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        } catch (Exception e) {
            // Any read or decode error gives null; the caller then reports a cancel unless a URI
            // was already delivered.
            Logger.error("Photo could not be read: " + e.getMessage());
            return null;
        }
    }
}
