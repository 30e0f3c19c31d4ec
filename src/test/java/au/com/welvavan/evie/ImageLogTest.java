/*
 * Drives the image log from the home menu through one camera capture and checks that the entry is
 * named, listed and kept. The test grants the camera permission and taps the camera button. It
 * then takes the camera intent out of the chooser, writes a 4x4 PNG to the URI that intent names,
 * and returns RESULT_OK with no data. After naming the entry in the dialog, it checks three
 * things: the name is listed, the stored list's first entry points at a non-empty file, and the
 * name is still listed after leaving and reopening the log.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONArray;

import app.core.AppUtils;
import app.core.ResourceCache;
import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class ImageLogTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void aPickedPhotoIsNamedListedAndKept() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Image log"));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.image_log_camera).performClick();

        // The camera, chosen in the picker, writes the photo where the picker told it and returns no data.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser carries the camera intent as its first initial intent, and that intent's
        // EXTRA_OUTPUT is the URI the app will read the photo from.
        Intent camera = (Intent) picker.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The null data mirrors a camera that only writes to EXTRA_OUTPUT, so the entry can only
        // come from the file written above.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
        Dialog name = ShadowDialog.getLatestDialog();
        StartApp.findEditText(name.getWindow().getDecorView()).setText("Stage door");
        assertTrue(JobSteps.tap(name.getWindow().getDecorView(), "OK"));
        assertNotNull(StartApp.visibleTexts(screen).toString(), JobSteps.viewWithText(screen, "Stage door"));
        // The cell shows the photo, read from the file the entry keeps.
        String kept = AppUtils.getStringPref(main, ResourceCache.getInstance(main).projectId + "_risk_image_log");
        // The pref key is the project id plus "_risk_image_log"; its value is a JSON array whose
        // first object's "address" is a file path, and that file must have non-zero length.
        assertTrue(kept, new File(new JSONArray(kept).getJSONObject(0).getString("address")).length() > 0);

        // Leaving and reopening the log shows that the name comes back from the stored list, not
        // only from the screen that added it.
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Image log"));
        assertNotNull(StartApp.visibleTexts(screen).toString(), JobSteps.viewWithText(screen, "Stage door"));
    }
}
