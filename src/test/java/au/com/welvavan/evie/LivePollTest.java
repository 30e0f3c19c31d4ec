/*
 * Opens the keynote's live poll module directly, answers two questions on the screen, and checks
 * both the server's vote count and the results the screen shows. The steps run in a fixed order:
 * continue brings up the question, and an answer tap plus continue sends it. The server is then
 * polled until the vote is counted. Continue again moves on to the star-rating question, whose
 * results must replace the first question's. After each question appears, the main looper's clock
 * is moved on so the screen's delayed setup has run before the tap.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.StartApp.visibleTexts;
import static au.com.welvavan.evie.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ApiUrls;
import app.interactive.ResultsView;
import app.core.AppUtils;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.pages.AccountStore;
import au.com.welvavan.evie.Views.StarRatingBar;
import uk.co.zalravan.ibtm.R;

/**
 * The keynote's live poll (550/201 in the seed): an answer chosen on the screen is counted and the
 * live results show; the shown question leaves the continue button and the message clear.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LivePollTest {

    @Test
    public void answerChosenOnThePollScreenIsCounted() throws Exception {
        MainActivity main = (MainActivity) StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // Opens module 550, item 201 on the main activity without a home-menu tap. The other
        // arguments are passed exactly as given.
        AccountStore.openModule(main, main, 550, 201, null, new ModuleItem(0, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View screen = main.findVisibleFragment().getView();
        assertTrue(visibleTexts(screen).contains("Keynote vote"));

        // The first continue leaves the poll's opening screen; the option Design is then awaited
        // for up to ten seconds.
        screen.findViewById(R.id.vote_continue).performClick();
        assertTrue("no question", waitFor(() -> visibleTexts(screen).contains("Design"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(JobSteps.tap(screen, "Design"));
        Rect card = box(screen, R.id.vote_scroll);
        // The card takes the room down to the bottom while the button stands at the top.
        assertEquals(((View) screen.findViewById(R.id.vote_scroll).getParent()).getHeight(), card.bottom);
        // Neither the continue button nor the message holder may overlap the card's hit rectangle.
        assertFalse(Rect.intersects(card, box(screen, R.id.vote_continue)));
        assertFalse(Rect.intersects(card, box(screen, R.id.vote_message_holder)));
        screen.findViewById(R.id.vote_continue).performClick();

        // The app's own request body, with the session id added, is posted to the interactive
        // update address to read the live count.
        JSONObject ask = ResourceCache.buildRequestJson(main).put("sessionId", 201);
        int[] votes = {0};
        // Polls for up to ten seconds. The count of option index 1 is read as the tapped answer's
        // count, and the one-element array lets the lambda hand the last count out.
        waitFor(() -> {
            JSONArray options = AppUtils.postJsonObject(ask, ApiUrls.getInteractiveUpdateUrl())
                    .optJSONObject("session").optJSONObject("question").optJSONArray("options");
            votes[0] = options.optJSONObject(1).optInt("votes");
            return votes[0] > 0;
        }, 10000);
        // Exactly one vote, so a second send of the same answer would fail here.
        assertEquals(1, votes[0]);
        // One vote out of one gives the sole answer 100.0%.
        assertTrue("no results", waitFor(() -> visibleTexts(screen).contains("100.0%"), 10000));
        assertTrue(visibleTexts(screen).contains("Results"));

        // The next question, a star rating: the results shown are its own.
        screen.findViewById(R.id.vote_continue).performClick();
        assertTrue("no second question", waitFor(() -> JobSteps.find(screen, StarRatingBar.class) != null, 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicks the bar's child at index 3, the fourth child, then continue sends that rating.
        JobSteps.find(screen, StarRatingBar.class).getChildAt(3).performClick();
        screen.findViewById(R.id.vote_continue).performClick();
        assertTrue("no results for the second question", waitFor(() -> {
            View results = JobSteps.find(screen, ResultsView.class);
            return results != null && visibleTexts(results).contains("How useful was the keynote?") && visibleTexts(results).contains("100.0%");
        }, 10000));
        // The first question's option must no longer appear in the results view.
        assertFalse(visibleTexts(JobSteps.find(screen, ResultsView.class)).contains("Design"));
    }


    /**
     * Hit rectangle of the view with this id, in its parent's coordinates, as getHitRect reports
     * it.
     */
    private static Rect box(View screen, int id) {
        Rect r = new Rect();
        screen.findViewById(id).getHitRect(r);
        return r;
    }
}
