/*
 * Checks that a note typed on a session's notes screen is stored and is later mailed by "Email my
 * notes". The test walks the menu to the opening keynote's notes, types a note and leaves the
 * screen. It then reads the stored entry straight from SyncManager, walks back to the menu, sends
 * the notes to an address and reads the StubServer outbox.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sync.SyncManager;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void aSessionNoteIsStoredAndSentByEmailMyNotes() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Opening keynote"));
        assertTrue(JobSteps.tap(screen, "My notes"));
        StartApp.findEditText(screen).setText("Ask about the roadmap");
        JobSteps.back(main);   // the note screen saves when it leaves
        // A new SyncManager on the same activity reads the stored entry directly, so this checks
        // what was saved rather than what the screen shows.
        assertEquals("Ask about the roadmap", new SyncManager(main).getEntry("nn-22-101", 2).data);

        // Two more backs go from the keynote page to the programme and then to the menu, where "My
        // event" is shown.
        JobSteps.back(main);
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "My event"));
        assertTrue(JobSteps.tap(screen, "Email my notes"));
        Dialog ask = ShadowDialog.getLatestDialog();
        StartApp.findEditText(ask.getWindow().getDecorView()).setText("me@example.org");
        assertTrue(JobSteps.tap(ask.getWindow().getDecorView(), "OK"));
        // The send result comes back through the main looper, so waitFor pumps it for up to 10000
        // ms until the dialog shows "Success".
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(ask.getWindow().getDecorView(), "Success") != null, 10000));

        String outbox = StartApp.outbox();
        // The outbox is raw text, so the "to" field must match this exact JSON spelling with no
        // spaces. The outbox is the failure message, so a miss prints what was sent.
        assertTrue(outbox, outbox.contains("\"to\":\"me@example.org\"") && outbox.contains("Ask about the roadmap"));
    }
}
