package results;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives the photo that a ResultDispatcher's picker returned.
 */
public interface ResultListener {
    /** The picked photo as a bitmap, when the dispatcher returns bitmaps. */
    void onPhotoImageReceived(Bitmap bitmap);

    /** The picked photo's content URI, when the dispatcher returns URIs. */
    void onPhotoUriReceived(Uri uri);

    /** No photo: the camera was refused or the photo could not be read. */
    void onPhotoPickerCancelled();
}
