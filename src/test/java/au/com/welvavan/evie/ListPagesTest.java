/*
 * Drives the home menu's list and date screens in a freshly started new-user session and checks
 * the text they show. Each test calls open, which starts MainActivity, taps a home-menu row by its
 * caption and returns the window's decor view. The test then reads the visible texts, taps further
 * captions or moves the main looper's clock so delayed work can run. Every open call replaces the
 * main field, so findVisibleFragment and the back steps act on the activity of the current test.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.StartApp.visibleTexts;
import static au.com.welvavan.evie.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.map.VotingFragment;
import uk.co.zalravan.ibtm.R;

/**
 * The seed's list and date pages from the home menu: item list (300), day and month pages
 * (301/303), live sessions (317/319) into voting, my sessions (318) and rows (327).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListPagesTest {

    /**
     * Set by open; the voting tests ask it for the visible fragment after a tap, so it must be
     * read only after open has run.
     */
    private MainActivity main;

    /** Starts as a new user and taps the home-menu row; the screen's root. */
    private View open(String row) throws Exception {
        main = (MainActivity) StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = main.getWindow().getDecorView();
        // The row's caption is the assertion message, so a failed tap names the row that was not
        // found.
        assertTrue(row, JobSteps.tap(root, row));
        return root;
    }

    @Test
    public void itemListShowsTheExhibitors() throws Exception {
        View root = open("Exhibitors");
        // The exhibitor list fills after the screen opens, so the check is retried for up to ten
        // seconds instead of being read once. Both the name and its stand caption must appear.
        assertTrue(waitFor(() -> visibleTexts(root).contains("Acme Analytics") && visibleTexts(root).contains("Stand 4"), 10000));
    }

    @Test
    public void dayPagesShowEachDaysWorkshops() throws Exception {
        View root = open("Workshops by day");
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Data visualisation clinic") && texts.contains("Design sprint"));
        // A session from another day must not be on the page shown first, which shows that the
        // pages split the workshops by day.
        assertFalse(texts.contains("Opening keynote"));
    }

    @Test
    public void monthPagesShowWhatIsOnThisMonth() throws Exception {
        View root = open("Exhibitions");
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Photo exhibition") && texts.contains("Sponsor lounge"));
    }

    @Test
    public void liveSessionsLeadToTheVotingScreen() throws Exception {
        View root = open("Live sessions");
        assertTrue(waitFor(() -> visibleTexts(root).contains("Opening keynote"), 10000));
        assertTrue(JobSteps.tap(root, "Opening keynote"));
        // Half a second on the main looper lets the transaction started by the tap finish before
        // the visible fragment is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(main.findVisibleFragment() instanceof VotingFragment);
        assertTrue(visibleTexts(main.findVisibleFragment().getView()).contains("Keynote vote"));
    }

    @Test
    public void openPollsLeadToTheVotingScreen() throws Exception {
        View root = open("Open polls");
        // the list polls the server a second after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the clock moved on, the poll list's answer is awaited for up to ten seconds. The
        // survey must be absent, so only polls the server reports as open are listed.
        assertTrue(waitFor(() -> visibleTexts(root).contains("Keynote vote"), 10000));
        assertFalse(visibleTexts(root).contains("Workshop survey"));
        assertTrue(JobSteps.tap(root, "Keynote vote"));
        assertTrue(main.findVisibleFragment() instanceof VotingFragment);
    }

    @Test
    public void mySessionsListsTheBookmarkedSession() throws Exception {
        View root = open("Programme");
        assertTrue(JobSteps.tap(root, "Opening keynote"));
        assertTrue(JobSteps.tap(root, "Bookmark"));
        // Two back steps leave the session page and then the programme, which returns to the home
        // menu where the My sessions row is.
        JobSteps.back(main);
        JobSteps.back(main);
        assertTrue(JobSteps.tap(root, "My sessions"));
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Opening keynote"));
        // A session that was never bookmarked must stay out of the list.
        assertFalse(texts.contains("Closing panel"));
    }

    @Test
    public void rowsShowEachLink() throws Exception {
        View root = open("Quick links");
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Wi-Fi") && texts.contains("Ground floor, by the main doors"));
    }

    @Test
    public void exhibitorsFilterByTheTappedCategory() throws Exception {
        View root = open("Exhibitors");
        assertTrue(waitFor(() -> visibleTexts(root).contains("Acme Analytics"), 10000));
        // Opens the category dialog. Its decor view is taken from the latest dialog, so no other
        // dialog may open between these two steps.
        assertTrue(JobSteps.tap(root, "Category"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // a finger on the category's checkbox, as the dialog's rows take taps
        View box = ((View) JobSteps.viewWithText(dialog, "Printing").getParent()).findViewById(R.id.checkbox);
        // The checkbox's screen position is used to aim the touch at its centre, left edge plus
        // half the width. For example, a box at x 100 that is 48 wide gets x 124.
        int[] at = new int[2];
        box.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap. Both go to the dialog's root,
        // so normal touch routing delivers them to the checkbox.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + box.getWidth() / 2f, at[1] + box.getHeight() / 2f, 0));
        assertTrue(JobSteps.tap(dialog, "Filter"));
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Bright Badges") && texts.contains("Printing"));
        // The unchecked category's exhibitor must be gone once the filter is applied.
        assertFalse(texts.toString(), texts.contains("Acme Analytics"));
    }

    @Test
    public void theDateButtonOfTenDaysShowsOnScrollingBackUpAndJumpsToTheChosenDay() throws Exception {
        View root = open("Workshops by day");
        ViewPager pager = JobSteps.find(root, ViewPager.class);
        FloatingActionButton button = JobSteps.find(root, FloatingActionButton.class);
        // Jumps straight to the third day page, index 2, and idles the looper so that page's list
        // is laid out before it is looked up by its tag.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Day 3's list is long enough to scroll: the button hides going down, shows going back up.
        ListView day3 = pager.findViewWithTag(2);
        // Scrolling down 40 pixels hides the button. Scrolling back up 20 leaves the list still
        // below its top, so the upward move alone must bring the button back.
        day3.scrollListBy(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isHidden());
        day3.scrollListBy(-20);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isHidden());

        button.performClick();
        // The condition never holds and the result is ignored, so the call only lets half a second
        // pass for the picker to show.
        waitFor(() -> false, 500);
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("datePicker");
        // The day is chosen on the picker itself and its OK button is clicked, which takes the
        // same path as a user's pick. The chosen day is the tenth day page, so the pager must land
        // on index 9.
        picker.onDayOfMonthSelected(2040, Calendar.JUNE, 21);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitFor(() -> false, 500);
        assertEquals(9, pager.getCurrentItem());
    }
}
