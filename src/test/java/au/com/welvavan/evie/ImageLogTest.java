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
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

        File photo = new File(main.getCacheDir(), "stage-door.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Dialog name = ShadowDialog.getLatestDialog();
        StartApp.findEditText(name.getWindow().getDecorView()).setText("Stage door");
        assertTrue(JobSteps.tap(name.getWindow().getDecorView(), "OK"));
        assertNotNull(StartApp.visibleTexts(screen).toString(), JobSteps.viewWithText(screen, "Stage door"));

        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Image log"));
        assertNotNull(StartApp.visibleTexts(screen).toString(), JobSteps.viewWithText(screen, "Stage door"));
    }
}
