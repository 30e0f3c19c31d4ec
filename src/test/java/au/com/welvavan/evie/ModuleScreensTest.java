/*
 * Drives screens reached from the home menu after a new-user start. These are a module page's
 * action bar, its contact, map and banner buttons, the programme's date jump, calendar insert and
 * filters, modules that are guarded or unlocked, and achievement pushes. Most tests tap captions
 * on the window's decor view, then check the visible fragment, the next started intent or the
 * latest dialog. featuredStory drains leftover started intents first, so each intent check reads
 * the intent its own tap started. Tests that need a signed-in user go through My activity and
 * JobSteps.logIn, then back to the menu, before they open the module.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppUtils;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.main.PortalActivity;
import app.map.NoteFragment;
import app.module.ModuleItem;
import app.module.ModuleStatusManager;
import app.ui.WebPageFragment;
import app.ui2.LoginDialog;
import app.ui2.NotificationDialog;
import au.com.welvavan.evie.Core.CoreAchievementOverlay;
import sync.BookmarkStore;
import uk.co.zalravan.ibtm.FMService;
import uk.co.zalravan.ibtm.R;

/** Screens the seed reaches from the home menu: module action bar, page buttons and banner, programme tools, achievements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModuleScreensTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    /**
     * Casts to MainActivity, so the activity the start returns must be one.
     */
    private static Object visible(Activity main) {
        return ((MainActivity) main).findVisibleFragment();
    }

    @Test
    public void theActionBarBookmarksOpensNotesAndTheCommentsPage() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Featured story"));
        List<String> texts = StartApp.visibleTexts(screen);
        // Every action-bar caption must show on the page. The list is printed when one is missing.
        for (String caption : new String[] {"Bookmark", "My notes", "Comments", "Visited"})
            assertTrue(texts.toString(), texts.contains(caption));

        assertTrue(JobSteps.tap(screen, "Bookmark"));
        // The tap stores a bookmark for ids 3000 and 171, which is read back from the bookmark
        // store.
        assertTrue(BookmarkStore.isBookmarked(main, new ModuleItem(3000, 171)));
        assertTrue(JobSteps.tap(screen, "My notes"));
        assertTrue(visible(main) instanceof NoteFragment);
        // Back from the notes to the page, so its Comments button can be tapped.
        JobSteps.back(main);

        assertTrue(JobSteps.tap(screen, "Comments"));
        assertTrue(visible(main) instanceof WebPageFragment);
        // The comments bundle (220/1) reads which module it is about from its view model.
        File bundles = new File(AppUtils.getCacheDirectory(main), ResourceCache.getInstance(main).projectId + "/bundles");
        File model = new File(bundles, "comments/ViewModel-1.js");
        // The view model file is written after the page opens, so the test waits up to ten seconds
        // for it.
        assertTrue(StartApp.waitFor(model::exists, 10000));
        String text = new String(Files.readAllBytes(model.toPath()), "UTF-8");
        // Both ids of the bookmarked page must be in the model's text, which ties the comments to
        // that page.
        assertTrue(text, text.contains("\"RefTemplateId\":171") && text.contains("\"RefModuleId\":3000"));
        assertTrue(new File(bundles, "comments/index.html").exists());
    }

    @Test
    public void theProgrammesDateJumpShowsTheChosenDay() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        JobSteps.find(screen, com.github.clans.fab.FloatingActionButton.class).performClick();
        // The condition never holds and the result is ignored; the call only lets half a second
        // pass for the picker to show.
        StartApp.waitFor(() -> false, 500);
        DatePickerDialog picker = (DatePickerDialog) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("datePicker");
        assertNotNull(picker);
        // The chosen day is the one after the first programme day, so after OK the pager must move
        // to index 1.
        picker.onDayOfMonthSelected(2040, Calendar.JUNE, 13);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        StartApp.waitFor(() -> false, 500);
        assertEquals(1, JobSteps.find(screen, ViewPager.class).getCurrentItem());
    }

    @Test
    public void aBookmarkedSessionIsAddedToTheCalendar() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // Grants the write-calendar permission to the application before the bookmark is made.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Opening keynote"));
        assertTrue(JobSteps.tap(screen, "Bookmark"));
        // The bookmark brings up a dialog, and Yes is tapped in that latest dialog to add the
        // session to the calendar.
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
        // Exactly one event must reach the content resolver.
        assertEquals(1, inserts.size());
        assertEquals("Opening keynote", inserts.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        // The start is read in the venue's time zone, so the hour check holds whatever zone the
        // test machine uses.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        start.setTimeInMillis(inserts.get(0).getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(2040, start.get(Calendar.YEAR));
        assertEquals(12, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theProgrammeFiltersByTypeLevelAndGroup() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Filters"));
        List<String> texts = StartApp.visibleTexts(screen);
        for (String value : new String[] {"Talk", "Workshop", "Beginner", "Advanced", "Keynotes", "Hands-on", "Main hall", "Room A"})
            assertTrue(texts.toString(), texts.contains(value));
        // Choosing Advanced and searching keeps the advanced sessions and drops the keynote.
        assertTrue(JobSteps.tap(screen, "Advanced"));
        assertTrue(JobSteps.tap(screen, "Search"));

        texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Building with data") && texts.contains("Closing panel"));
        assertFalse(texts.toString(), texts.contains("Opening keynote"));
    }

    /** What FMService hands on for a push of type 8 (an achievement). */
    private static RemoteMessage achievementPush(String id) {
        // Type 8 is an achievement, dt carries its id, and the message is left empty.
        return new RemoteMessage.Builder("events@example.org").addData("ty", "8").addData("dt", id).addData("msg", "").build();
    }

    @Test
    public void anAchievementPushWhileTheAppIsOpenShowsTheOverlay() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // The service is built directly and handed the push, so no delivery step is involved.
        Robolectric.buildService(FMService.class).create().get().onMessageReceived(achievementPush("2"));
        StartApp.waitFor(() -> false, 300);
        // With the app in the foreground, the push starts the overlay activity. The application's
        // queue is read because the service, not the activity, starts it.
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(CoreAchievementOverlay.class.getName(), next.getComponent().getClassName());
        // The overlay is built from that intent, and its texts must be achievement 2's name and
        // description.
        Activity overlay = Robolectric.buildActivity(CoreAchievementOverlay.class, next).setup().get();
        List<String> texts = StartApp.visibleTexts(overlay.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Networker") && texts.contains("You met three other attendees."));
    }

    @Test
    public void anAchievementPushInTheBackgroundPostsANotification() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look as if it is not in the foreground, so the push
        // takes the notification path instead of the overlay.
        shadowOf(am).setProcesses(Collections.emptyList());
        Robolectric.buildService(FMService.class).create().get().onMessageReceived(achievementPush("3"));
        StartApp.waitFor(() -> false, 300);
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // Exactly one notification is posted, and its big text is achievement 3's name.
        assertEquals("Explorer", posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    /** Opens the Featured story page from the home menu, with no started activity left over; the screen's root. */
    private static View featuredStory(Activity main) throws Exception {
        // Empties the queue of activities started during start-up, so each later
        // getNextStartedActivity returns the intent of the tap just made.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Featured story"));
        return screen;
    }

    @Test
    public void aPagesDirectionsAndMapButtonsShowItsPlace() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = featuredStory(main);
        assertTrue(JobSteps.tap(screen, "Directions"));
        // Directions starts a maps address with the page's coordinates as the destination.
        assertEquals("http://maps.google.com/maps?daddr=51.5074,-0.1278", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(JobSteps.tap(screen, "Show on map"));
        // The first Show on map starts a geo intent that carries the coordinates and the place's
        // label.
        assertEquals("geo:51.5074,-0.1278?q=51.5074,-0.1278(Inside+the+venue+build)", shadowOf(main).getNextStartedActivity().getDataString());
        // the page's other "Show on map" (108) opens the hall map with the page's dot
        screen.findViewWithTag(108).performClick();
        // The hall map is a web view, so the dot is checked through the last script it loaded once
        // the map holder exists.
        assertTrue(JobSteps.later(() -> screen.findViewById(R.id.map_holder) != null
                && "javascript:setDot('14','32');".equals(shadowOf((WebView) screen.findViewById(R.id.map_holder)).getLastLoadedUrl())));
    }

    @Test
    public void aPagesContactButtonsDialMailOpenAndFollowEachValue() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = featuredStory(main);
        assertTrue(JobSteps.tap(screen, "+44 20 7946 0100"));
        // The phone tap starts nothing at first, because a confirmation dialog comes before
        // dialling.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dial intent arrives after the confirmation, so the queue is peeked until it holds
        // one.
        assertTrue(JobSteps.later(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+44 20 7946 0100", dial.getData().getSchemeSpecificPart());
        for (String chip : new String[] {"crew@demoevent.example", "press@demoevent.example"}) {
            assertTrue(JobSteps.tap(screen, chip));
            // Each mail tap starts a wrapping intent. The mail intent inside it, under
            // EXTRA_INTENT, must address that exact chip.
            Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:" + chip, mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());
        }
        assertTrue(JobSteps.tap(screen, "Main hall, Demo Event"));
        // The address text is passed on whole as the daddr query value.
        assertEquals("Main hall, Demo Event", shadowOf(main).getNextStartedActivity().getData().getQueryParameter("daddr"));
        assertTrue(JobSteps.tap(screen, "demoevent"));
        assertEquals("https://www.facebook.com/demoevent", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(JobSteps.tap(screen, "@demoevent"));
        assertEquals("twitter://user?screen_name=demoevent", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(JobSteps.tap(screen, "www.linkedin.com/company/demoevent"));
        assertEquals("http://www.linkedin.com/company/demoevent", shadowOf(main).getNextStartedActivity().getDataString());
        // the file is downloaded, then opened
        assertTrue(JobSteps.tap(screen, BASE + "assets/documents/guide.pdf"));
        assertTrue(StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        // The downloaded file is opened with the PDF type, after a wait of up to ten seconds for
        // the download.
        assertEquals("application/pdf", shadowOf(main).getNextStartedActivity().getType());
    }

    @Test
    public void aPagesSponsorBannerOpensTheSponsorsPage() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = featuredStory(main);
        View banner = screen.findViewById(R.id.def_banner);
        // The banner must exist and be shown before it is clicked.
        assertTrue(banner != null && banner.isShown());
        banner.performClick();
        // The sponsors page must be the module with template 731 and id 2000. The check is retried
        // until the transaction has run.
        assertTrue(JobSteps.later(() -> visible(main) instanceof ModuleFragment
                && ((ModuleFragment) visible(main)).getTemplateId() == 731 && ((ModuleFragment) visible(main)).getModuleId() == 2000));
    }

    @Test
    public void aSessionMarkedVisitedIsWhatTheVisitedFilterShowsUntilUnmarked() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "My activity"));
        // Signs in first, then returns to the home menu to open the programme.
        JobSteps.logIn("SAM22");
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Building with data"));
        assertTrue(JobSteps.tap(screen, "Visited"));
        // Visited asks for confirmation. After OK, the stored status for ids 22 and 102 must turn
        // visited.
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        assertTrue(JobSteps.later(() -> ModuleStatusManager.loadModuleByIds(main, 22, 102).visited));
        // Closes the dialog left showing after the mark, so the back step reaches the programme.
        ShadowDialog.getLatestDialog().dismiss();

        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Filters"));
        assertTrue(JobSteps.tap(screen, "Visited"));
        assertTrue(JobSteps.tap(screen, "Search"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Building with data"));
        // A session never marked visited must not pass the Visited filter.
        assertFalse(texts.toString(), texts.contains("Opening keynote"));

        assertTrue(JobSteps.tap(screen, "Building with data"));
        assertTrue(JobSteps.tap(screen, "Visited"));
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        // Tapping Visited again and confirming clears the mark, so the stored status flips back.
        assertTrue(JobSteps.later(() -> !ModuleStatusManager.loadModuleByIds(main, 22, 102).visited));
    }

    @Test
    public void thePreRegisteredFilterShowsTheSessionsOfTheProfile() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "My activity"));
        // This profile's pre-registered sessions include the keynote but not the workshop, as the
        // checks below expect.
        JobSteps.logIn("ALEX1");
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Filters"));
        assertTrue(JobSteps.tap(screen, "Pre-registered"));
        assertTrue(JobSteps.tap(screen, "Search"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Opening keynote"));
        assertFalse(texts.toString(), texts.contains("Building with data"));
    }

    /**
     * Text of the story page, shared by the tests that land on it.
     */
    private static final String STORY = "How the crew turned an empty hall into the Main hall in two nights.";

    @Test
    public void aScreensNoticesShowWithAndWithoutALinkAndOkOpensTheTarget() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Notice board"));
        // Keeps only NotificationDialogs that are still showing, in the order they were shown.
        List<Dialog> notices = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof NotificationDialog && d.isShowing()).collect(Collectors.toList());
        assertEquals(2, notices.size());
        // The notice without a link shows its own title and text.
        List<String> own = StartApp.visibleTexts(notices.get(1).getWindow().getDecorView());
        assertTrue(own.toString(), own.contains("Cloakroom closes at six") && own.contains("Collect your coats before 18:00."));
        // The linked notice shows the 216 module, whose OK opens its target.
        View linked = notices.get(0).getWindow().getDecorView();
        assertTrue(StartApp.visibleTexts(linked).contains("Read how the crew built the Main hall in two nights."));
        assertTrue(JobSteps.tap(linked, "OK"));
        // OK on the linked notice must land on the story page.
        assertTrue(StartApp.visibleTexts(screen).contains(STORY));
    }

    @Test
    public void theGreenRoomsCodeIsAskedOnceAndOnlyTheRightCodeOpensIt() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        String room = "Speakers meet here an hour before their session.";
        assertTrue(JobSteps.tap(screen, "Green room"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof LoginDialog && ask.isShowing());
        EditText code = ask.findViewById(R.id.login_code);
        // An empty code and a wrong one must both leave the dialog open and the room hidden. 300
        // ms lets each check finish.
        for (String tried : new String[] {"", "STAGE24"}) {
            code.setText(tried);
            ask.findViewById(R.id.login_ok).performClick();
            StartApp.waitFor(() -> false, 300);
            assertTrue(tried, ask.isShowing() && !StartApp.visibleTexts(screen).contains(room));
        }
        // This code is accepted: after 800 ms the dialog is closed and the room's text shows.
        code.setText("stage42");
        ask.findViewById(R.id.login_ok).performClick();
        StartApp.waitFor(() -> false, 800);
        assertFalse(ask.isShowing());
        assertTrue(StartApp.visibleTexts(screen).contains(room));
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Green room"));
        // The latest dialog is still the first one, so reopening the room asks for no code again.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertTrue(StartApp.visibleTexts(screen).contains(room));
    }

    @Test
    public void behindTheScenesOpensOnceTheStoryHasBeenRead() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        String scenes = "The crew's photos from the two nights of the build.";
        assertTrue(JobSteps.tap(screen, "Behind the scenes"));
        // The first visit shows the story instead of the page; reading it opens Behind the scenes
        // on the next tap.
        assertTrue(StartApp.visibleTexts(screen).contains(STORY));
        assertFalse(StartApp.visibleTexts(screen).contains(scenes));
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Behind the scenes"));
        assertTrue(StartApp.visibleTexts(screen).contains(scenes));
    }

    @Test
    public void theCrewTourAsksTheServerWhetherTheStoryWasScanned() throws Exception {
        PortalActivity main = (PortalActivity) StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        String tour = "Meet the crew at the stage door at 17:00.";
        // Logged out the server knows no scans: the story with the code opens, and no progress stays.
        assertTrue(JobSteps.tap(screen, "Crew tour"));
        assertTrue(JobSteps.later(() -> StartApp.visibleTexts(screen).contains(STORY)));
        // No progress dialog may still be showing once the story is shown.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "My activity"));
        JobSteps.logIn("SAM22");
        JobSteps.back(main);
        // Scans the story's code while signed in, so the server can report it as scanned. The
        // result dialog is then dismissed.
        JobSteps.scan(main, "sc~STORY-3000");
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(JobSteps.tap(screen, "Crew tour"));
        // With the scan known, Crew tour now opens its own page; the check is retried until the
        // server answers.
        assertTrue(JobSteps.later(() -> StartApp.visibleTexts(screen).contains(tour)));
    }

    @Test
    public void speakerCornerTakesASpeakerToTheWorkshop() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Speaker corner"));
        // Before sign-in, the page shows its explanation.
        assertTrue(StartApp.visibleTexts(screen).contains("Speakers who log in are taken straight to the speakers' workshop, Building with data."));
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "My activity"));
        JobSteps.logIn("SAM22");
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Speaker corner"));
        // Once signed in, this user is taken to the workshop's own description.
        assertTrue(StartApp.visibleTexts(screen).contains("A hands-on workshop on collecting and reading event data."));
    }
}
