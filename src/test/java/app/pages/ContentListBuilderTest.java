/*
 * Feeds ContentListBuilder a short marked-up text and checks the views it adds to a container;
 * reset, parseContent and showItems are called in that order. A line starting with = becomes a
 * title, and consecutive plain lines merge into one text view. ---- gives a divider that is not a
 * text view, and lines starting with * become BulletTextView rows.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui2.BulletTextView;

@RunWith(RobolectricTestRunner.class)
public class ContentListBuilderTest {

    @Test
    public void smallPageBecomesTitleTextDividerAndBullets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestProject.install(context);

        LinearLayout container = new LinearLayout(context);
        ContentListBuilder builder = new ContentListBuilder(context, container);
        builder.reset();
        // The *#* lines also become bullets, and the last child shows its text with the prefix
        // removed.
        builder.parseContent(null, "=Opening times\nDoors open at nine.\nLunch is served at one.\n----\n*Bring your badge\n*#*Register\n*#*Collect the pack");
        builder.showItems();

        // title, the two plain lines as one text, the divider, three bullets
        assertEquals(6, container.getChildCount());
        assertEquals("Opening times", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("Doors open at nine.\nLunch is served at one.", ((TextView) container.getChildAt(1)).getText().toString());
        View divider = container.getChildAt(2);
        assertTrue(!(divider instanceof TextView));
        assertTrue(container.getChildAt(3) instanceof BulletTextView);
        assertEquals("Bring your badge", ((TextView) container.getChildAt(3)).getText().toString());
        assertEquals("Collect the pack", ((TextView) container.getChildAt(5)).getText().toString());
    }
}
