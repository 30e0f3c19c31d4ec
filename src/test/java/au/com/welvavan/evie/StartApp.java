/*
 * Brings the app from a fresh install to its main screen against the StubServer, and supplies the
 * helpers the other tests share. The static block starts the server and points the app at it
 * before any test code runs. startAsNewUser launches the Loader, enters the event code, waits
 * until the Loader finishes and builds MainActivity from the intent it started. waitFor pumps the
 * main looper between checks of a condition. findEditText and visibleTexts walk a view tree, and
 * writePng draws the screen to a file. The class's own test prints the reached screen and saves
 * its picture.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import uk.co.zalravan.ibtm.R;

/**
 * The start command (README): a new user opens the app, enters the event code of the stand-in
 * server's event and goes through setup to the main screen, whose visible texts are printed and
 * whose picture is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The stand-in server's base URL. */
    static final String BASE;

    static {
        // Before the app reads its hosts (ApiUrls): they point at the stand-in server.
        try {
            // start returns the base URL that outbox and the other tests build on; pointApp must
            // follow it so the app's hosts use that URL.
            BASE = StubServer.start();
            StubServer.pointApp(BASE);
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so any failure is rethrown
            // unchecked and surfaces as ExceptionInInitializerError when the class first loads.
            throw new IllegalStateException(e);
        }
    }

    /** What the stand-in would have mailed, printed or reported (GET stub/outbox). */
    static String outbox() throws java.io.IOException {
        // The "\A" delimiter makes the whole response one token. An empty outbox has no token, so
        // next() throws NoSuchElementException.
        return new java.util.Scanner(new java.net.URL(BASE + "stub/outbox").openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The seed's event code (stubs/server/seed/project.json). */
    static final String EVENT_CODE = "DEMO";

    @Test
    public void newUserEntersTheEventCodeAndReachesTheMenu() throws Exception {
        Activity main = startAsNewUser(EVENT_CODE);

        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The picture is drawn after the texts are read, so it shows the same screen state that
        // was printed.
        File png = writePng(main, new File("target", "start-screen.png"));
        System.out.println("Picture: " + png.getPath());

        // The menu rows of the seed (template 4 under 3/1).
        assertTrue(texts.contains("Programme"));
        assertTrue(texts.contains("Notifications"));
        assertTrue(texts.contains("Change event"));
    }

    /**
     * Launches the Loader on a fresh install, enters the code and returns the main screen it
     * opens.
     */
    static Activity startAsNewUser(String code) throws Exception {
        // Android creates the manifest's providers at start, Robolectric only on first use:
        // Picasso.get() takes its context from its provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "uk.co.zalravan.ibtm.com.squareup.picasso");
        // setup() takes the Loader through create, start and resume before its views are searched.
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        // The code button appears only once the Loader's own start-up work has run, so it is
        // waited for and not expected at once.
        assertTrue("no event selector", waitFor(() -> loader.findViewById(R.id.loader_button_code) != null, 10000));

        enterCode(loader, code);

        // The last status is kept in a one-element array so the lambda can update it. Each status
        // is printed only when it changes, so the log lists each setup step once.
        String[] last = {""};
        boolean done = waitFor(() -> {
            String status = ((TextView) loader.findViewById(R.id.loader_status)).getText().toString();
            if (!status.equals(last[0])) {
                System.out.println("Loader: " + status);
                last[0] = status;
            }
            return loader.isFinishing();
        }, 60000);
        // On a timeout the message carries the last status seen, which shows where setup stopped.
        assertTrue("setup did not finish: " + last[0], done);

        // The Loader starts the main screen through an intent; building MainActivity from that
        // intent keeps its extras.
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertNotNull(next);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A 1500 ms pump lets the main screen finish its first loads before tests read it.
        waitFor(() -> false, 1500);
        return main;
    }

    static void enterCode(Loader loader, String code) {
        loader.findViewById(R.id.loader_button_code).performClick();
        // Idling runs the click's posted work so the code dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast to AlertDialog is needed to reach its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling again runs what the OK click posted, so the Loader has begun setup when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (the network tasks post their results to it) until cond holds. */
    static boolean waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
        // The condition is tested after each looper pass, with a 20 ms sleep between passes so
        // background network threads can move ahead. With 10000 ms that is at most about 500
        // passes. With a zero or negative time the loop never runs and the result is false without
        // testing cond.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Depth-first search that returns the first EditText in child order. It returns null when
     * there is none, and callers that call setText on the result then fail with a
     * NullPointerException.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Texts come in depth-first tree order, so callers can check whether a text is present but
     * should not rely on screen position.
     */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible, so a hidden subtree is skipped as a
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so labels and typed input are collected; text
        // that is blank after trimming is dropped.
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Clears each view's running animation and, on groups, the layout animation, all the way down
     * the tree.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setLayoutAnimation(null);
            for (int i = 0; i < group.getChildCount(); i++) {
                endAnimations(group.getChildAt(i));
            }
        }
    }

    static File writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; if the width or height were 0,
        // createBitmap would throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // No frames run here to play the entry animations, so the picture is of where they end.
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        // The parent directory is made first so FileOutputStream does not fail on a missing
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
