/*
 * Checks how MessageDialog wires its buttons. setPositiveAction attaches a listener that runs
 * instead of the default close. A button set with a null listener closes the dialog, and
 * setSingleButton hides the negative button.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void positiveActionRunsItsListenerAndSingleButtonModeHidesTheNegative() {
        MessageDialog dialog = new MessageDialog(Robolectric.buildActivity(Activity.class).setup().get());
        final int[] clicks = new int[1];
        dialog.setPositiveAction("OK", v -> clicks[0]++);
        dialog.setNegativeButton("Cancel", null);
        dialog.setSingleButton();
        dialog.show();

        // The negative button was configured, but setSingleButton hides it anyway.
        assertEquals(View.GONE, dialog.findViewById(R.id.message_dialog_negative).getVisibility());
        dialog.findViewById(R.id.message_dialog_positive).performClick();
        assertEquals(1, clicks[0]);
        // A listener replaces the default close; closing is left to it.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerClosesTheDialog() {
        MessageDialog dialog = new MessageDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // The positive button gets an empty listener and the negative one gets null, and only the
        // null case closes the dialog.
        dialog.setPositiveButton("OK", v -> { });
        dialog.setNegativeButton("Cancel", null);
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.message_dialog_negative).getVisibility());
        dialog.findViewById(R.id.message_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
