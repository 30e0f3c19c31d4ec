/*
 * Drives the crisis screens reached from the home menu: crisis plan, go pack, risk team and key
 * contacts. Each test starts as a fresh user, taps rows and buttons by their text, and asserts on
 * the visible texts, the newest dialog or the stored preferences. Two tests write JSON into
 * preferences before opening a screen, so it has entries to edit. They read the preference back
 * after leaving to see what the screen saved.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppUtils;
import app.core.ResourceCache;
import ui.riskform.RiskMemberForm;
import uk.co.zalravan.ibtm.R;


@RunWith(RobolectricTestRunner.class)
public class CrisisTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void crisisModeSendsTheReportWithTheCheckedPacks() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Crisis plan"));
        assertTrue(StartApp.visibleTexts(screen).contains("Set up your team and contacts before you need them."));
        assertTrue(JobSteps.tap(screen, "Start"));
        // Only this pack is checked, so the report below must carry it as 1 and the untouched pack
        // as 0.
        assertTrue(JobSteps.tap(screen, "Passport"));   // packs are checked off before a crisis
        assertTrue(JobSteps.tap(screen, "Switch to crisis mode"));
        // The switch asks for confirmation in a dialog, so the tap searches the newest dialog's
        // views, not the screen's.
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Crisis mode") && texts.contains("Insurance papers"));

        assertTrue(JobSteps.tap(screen, "Contacts"));
        Dialog ask = ShadowDialog.getLatestDialog();
        StartApp.findEditText(ask.getWindow().getDecorView()).setText("me@example.org");
        assertTrue(JobSteps.tap(ask.getWindow().getDecorView(), "OK"));
        // Polls the dialog for up to 10000 ms for a Success text; the outbox is read only after
        // this, once the report has gone.
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(ask.getWindow().getDecorView(), "Success") != null, 10000));

        String outbox = StartApp.outbox();
        // The Java "\\n" matches a JSON-escaped newline in the outbox text, so each pack appears
        // as its name, an escaped newline, then 1 or 0.
        assertTrue(outbox, outbox.contains("\"kind\":\"riskReport\"") && outbox.contains("Passport\\n1")
                && outbox.contains("Insurance papers\\n0"));
    }

    @Test
    public void theGoPackListsItsItemsAndWhereItIs() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Go pack"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Documents") && texts.contains("Passport") && texts.contains("Insurance papers"));
        assertTrue(texts.toString(), texts.contains("Location"));
    }

    @Test
    public void aNewTeamMemberIsAskedForTheRiskCategoriesTheCrisisScreenReads() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Risk team"));
        assertTrue(StartApp.visibleTexts(screen).contains("Who does what when something goes wrong."));
        assertTrue(JobSteps.tap(screen, "Add member"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Role") && texts.contains("Risks covered"));
    }

    @Test
    public void keyContactsOpenWithTheirIntroduction() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Key contacts"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("The people to call first in a crisis.") && texts.contains("No contacts yet."));
    }

    @Test
    public void anEditedKeyContactIsKept() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        // Key contacts are kept per project, under the project id followed by "_KeyContacts".
        // Writing them before the tap makes the screen open with one contact to edit.
        AppUtils.putStringPref(main, ResourceCache.getInstance(main).projectId + "_KeyContacts",
                "[{\"name\":\"Site office\",\"phone\":\"0100\",\"uuid\":\"" + UUID.randomUUID() + "\"}]");
        assertTrue(JobSteps.tap(screen, "Key contacts"));
        screen.findViewById(R.id.risk_header_view_edit).performClick();
        View save = screen.findViewById(R.id.risk_form_save_container);
        View form = save;
        // Climbs from the save container to the form that holds it to reach the phone field; this
        // needs the container to sit inside a RiskMemberForm.
        while (!(form instanceof RiskMemberForm))
            form = (View) form.getParent();
        ((RiskMemberForm) form).phoneInput.setText("0199");
        save.performClick();
        // Leaving and reopening makes the screen show what was stored, so the new number after
        // reopening means the edit was kept.
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Key contacts"));
        assertTrue(StartApp.visibleTexts(screen).toString(), StartApp.visibleTexts(screen).contains("0199"));
    }

    @Test
    public void aClearedTeamMemberLeavesTheNextMembersEditInItsOwnEntry() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        String annId = UUID.randomUUID().toString();
        // Unlike key contacts, the team is stored under a key with no project id in front. The
        // first member's id is kept so the test can tell whether the entries shifted.
        AppUtils.putStringPref(main, "_TeamRiskJSONKey",
                "[{\"name\":\"Ann\",\"phone\":\"0101\",\"email\":\"\",\"id\":\"" + annId + "\",\"options\":{}},"
                + "{\"name\":\"Ben\",\"phone\":\"0102\",\"email\":\"\",\"id\":\"" + UUID.randomUUID() + "\",\"options\":{}}]");
        assertTrue(JobSteps.tap(screen, "Risk team"));
        RiskMemberForm ann = formAround(JobSteps.viewWithText(screen, "Ann"));
        RiskMemberForm ben = formAround(JobSteps.viewWithText(screen, "Ben"));
        ann.nameInput.setText("");
        ann.phoneInput.setText("");
        ben.phoneInput.setText("0199");
        // Leaving the screen is what the preference is read after, so the team stored by then is
        // what gets checked.
        JobSteps.back(main);
        JSONArray team = new JSONArray(AppUtils.getStringPref(main, "_TeamRiskJSONKey"));
        // The cleared member stays first with its own id, and the second member's new phone lands
        // in the second entry, not in the cleared one.
        assertEquals(team.toString(), annId, team.getJSONObject(0).getString("id"));
        assertEquals(team.toString(), "0199", team.getJSONObject(1).getString("phone"));
    }

    /**
     * Walks up a view's parents until it reaches the RiskMemberForm holding it, so a member's
     * fields can be found from their shown name.
     */
    private static RiskMemberForm formAround(View view) {
        while (!(view instanceof RiskMemberForm))
            view = (View) view.getParent();
        return (RiskMemberForm) view;
    }
}
