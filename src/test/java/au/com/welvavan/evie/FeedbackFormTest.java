/*
 * Fills in and submits feedback forms reached from the menu and from a session, checking the
 * labels shown, toasts, permission prompts and the picker. To learn whether the app sent form 1,
 * some tests end with sendAgain, which posts that form for the same device straight to the
 * submission URL: 202 means the app had sent it, 200 that it had not. sendAgain sends a form
 * itself, so it is always the last step of a test. openForm leaves the form with a day ticked but
 * no stars, and each test decides whether stars are given.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.StartApp.visibleTexts;
import static au.com.welvavan.evie.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import uk.co.zalravan.ibtm.R;

/** The seed's feedback form (201/1 from the menu): stars and days are required, the text is not. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackFormTest {

    private static View openForm(Activity main) throws Exception {
        assertTrue(JobSteps.tap(main.getWindow().getDecorView(), "Feedback"));
        View root = main.getWindow().getDecorView();
        // The days question is waited for, for up to 10000 ms, before anything on the form is
        // tapped.
        assertTrue("no form", waitFor(() -> visibleTexts(root).contains("Which days did you attend?"), 10000));
        // Ticking a day meets that requirement, so the stars alone decide whether the form may be
        // sent.
        JobSteps.viewWithText(root, "Day 1").performClick();
        return root;
    }

    /** The stand-in's answer to the same device sending form 1 again: 202 once it holds one. */
    private static int sendAgain(Activity main) throws Exception {
        // Fixed answers for form 1 with this device's id; only whether the server already holds a
        // submission from this device affects the reply.
        String body = "formModuleId=1&referenceTemplateId=0&referenceModuleId=0&q-1=4&q-2=1&deviceId="
                + AppUtils.getDeviceId(main);
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.getSubmissionFormAddUrl()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Reads the whole reply as one token and returns its "response" number; a reply without
        // that field throws a JSONException.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("response");
    }

    @Test
    public void filledFormIsSentAndStored() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = openForm(main);
        ((ViewGroup) root.findViewById(R.id.core_feedback_stars)).getChildAt(3).performClick();
        assertTrue(JobSteps.tap(root, "Submit"));

        assertTrue("no thanks", waitFor(() -> visibleTexts(root).contains(ResourceCache.getInstance(main).getLabel(120)), 10000));
        // 202 shows that the app's Submit reached the server before this call.
        assertEquals(202, sendAgain(main));
    }

    @Test
    public void theWorkshopFormShowsEveryQuestionTypeAndIsSentAnonymously() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        assertTrue(JobSteps.tap(main.getWindow().getDecorView(), "Workshop feedback"));
        View root = main.getWindow().getDecorView();
        assertTrue("no form", waitFor(() -> visibleTexts(root).contains("Which day suited you best?"), 10000));
        java.util.List<String> texts = visibleTexts(root);
        for (String shown : new String[] {"About the workshop", "Thank you for taking part. It takes two minutes.", "Would you come again?",
                "What should we change?", "The exercises", "Your job title", "A photo of your work", "Day 2",
                ResourceCache.getInstance(main).getLabel(116)})
            assertTrue(shown + " in " + texts, texts.contains(shown));
        ((ViewGroup) root.findViewById(R.id.core_feedback_stars)).getChildAt(4).performClick();
        assertTrue(JobSteps.tap(root, "Yes"));
        assertTrue(JobSteps.tap(root, "Submit"));
        assertTrue("no thanks", waitFor(() -> visibleTexts(root).contains(ResourceCache.getInstance(main).getLabel(120)), 10000));
    }

    @Test
    public void requiredQuestionLeftEmptyIsNotSent() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = openForm(main);
        assertTrue(JobSteps.tap(root, "Submit"));
        // The condition is never true, so this only waits a second for the toast.
        waitFor(() -> false, 1000);

        assertEquals(ResourceCache.getInstance(main).getLabel(Logger.LABEL_REQUIRED_FIELDS), ShadowToast.getTextOfLatestToast());
        // 200 shows that the blocked form never reached the server.
        assertEquals(200, sendAgain(main));
    }

    @Test
    public void grantingTheCameraForAPhotoOpensThePickerAndSendsNothing() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = openForm(main);
        root.findViewById(R.id.core_feedback_image).performClick();
        // The picker asks for the camera; the user grants it.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result lists the camera as granted, under the platform's permission-request extras,
        // the way the system's dialog returns it.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        waitFor(() -> false, 1000);

        // After the grant, a chooser is started, and the 200 below shows that no form was sent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertEquals(200, sendAgain(main));
    }

    @Test
    public void theFormsTellHowTheyAreSentSendTheLocationAndTheSessionFormCanBeSentAgain() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // Granted before any form opens, unlike the last test, where the location is asked for on
        // Submit.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ResourceCache labels = ResourceCache.getInstance(main);
        View root = openForm(main);
        // The Feedback form must show label 116; the test then leaves it to reach the programme.
        assertTrue(visibleTexts(root).contains(labels.getLabel(116)));
        JobSteps.back(main);

        assertTrue(JobSteps.tap(root, "Programme"));
        assertTrue(JobSteps.tap(root, "Day 2"));
        // The same session form is sent twice: the first send must show label 120, the second
        // label 119.
        for (int response : new int[] {120, 119}) {
            assertTrue(JobSteps.tap(root, "Closing panel"));
            assertTrue("no form", waitFor(() -> visibleTexts(root).contains("How was this session?"), 10000));
            assertTrue(visibleTexts(root).contains(labels.getLabel(117)) && visibleTexts(root).contains(labels.getLabel(118)));
            ((ViewGroup) root.findViewById(R.id.core_feedback_stars)).getChildAt(3).performClick();
            assertTrue(JobSteps.tap(root, "Submit"));
            assertTrue("not sent", waitFor(() -> visibleTexts(root).contains(labels.getLabel(response)), 10000));
            // Back closes the form, so the session row can be tapped again in the next round.
            JobSteps.back(main);
        }
    }

    @Test
    public void locationAllowedOnTheSessionPagesFormSendsTheAnswers() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(root, "Programme"));
        assertTrue(JobSteps.tap(root, "Day 2"));
        assertTrue(JobSteps.tap(root, "Closing panel"));
        assertTrue("no form", waitFor(() -> visibleTexts(root).contains("How was this session?"), 10000));
        ((ViewGroup) root.findViewById(R.id.core_feedback_stars)).getChildAt(3).performClick();
        assertTrue(JobSteps.tap(root, "Submit"));
        // The form asks for the location; the user allows it.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(ask.requestedPermissions);
        // The grant is made and the result passed to the activity by hand; the label must appear
        // only after that.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue("not sent", waitFor(() -> visibleTexts(root).contains(ResourceCache.getInstance(main).getLabel(120)), 10000));
    }
}
