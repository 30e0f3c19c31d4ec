/*
 * Checks that the badge screen turns the logged-in profile's badge reference into a QR image in
 * the app's cache, and that this image decodes back to the same reference. The test sets the
 * profile directly in the resource cache and opens the screen. It then waits for the image file,
 * reads it with ImageIO and decodes it with ZXing.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppUtils;
import app.core.ResourceCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void theBadgeShowsAQrCodeOfTheBadgeReference() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // Alex after logging in (seed profiles.json).
        ResourceCache.getInstance(main).setProfile(new JSONObject().put("firstName", "Alex").put("badgeReference", "B-0001"));
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "My badge"));
        // The path is the cache directory's path with the reference's hashCode appended directly,
        // with no separator, so the test passes only if the image is written at exactly that name.
        File qr = new File(AppUtils.getCacheDirectory(main).getPath() + "B-0001".hashCode());
        // The file's length is 0 while it does not exist, so this polls until some bytes are
        // there, for up to 10000 ms.
        assertTrue(StartApp.waitFor(() -> qr.length() > 0, 10000));
        assertTrue(StartApp.waitFor(() -> StartApp.visibleTexts(screen).contains("Alex"), 5000));
        BufferedImage image = ImageIO.read(qr);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // The pixels are read as ARGB ints, row by row, then turned into black and white for the
        // reader.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals("B-0001", new QRCodeReader().decode(bits).getText());
    }
}
