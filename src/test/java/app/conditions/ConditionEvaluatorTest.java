/*
 * Checks how ConditionEvaluator fills {profile.*} tokens from the profile held in ResourceCache,
 * compares the filled condition and fills tokens in URLs. It also checks the ~ suffix that drives
 * a DimensionListener. The test sets the profile on the shared ResourceCache singleton, so the
 * reset after each test keeps that profile out of other tests.
 */
package app.conditions;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ResourceCache;
import app.pages.DimensionListener;

@RunWith(RobolectricTestRunner.class)
public class ConditionEvaluatorTest {

    @After
    public void dropProfile() {
        ResourceCache.reset();
    }

    @Test
    public void conditionsCompareFilledTokens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This profile is the only source the {profile.type} tokens are filled from; it has no
        // company field, so {profile.company} has nothing to fill.
        ResourceCache.getInstance(context).setProfile(new JSONObject("{\"type\":\"speaker\"}"));

        // An empty condition (menu string 220 left blank) must not count as failed.
        assertEquals(ConditionResult.EMPTY, ConditionEvaluator.evaluate(context, "", null));
        // The leading space does not stop the match: the condition becomes speaker == speaker,
        // which gives EQUALIF.
        assertEquals(ConditionResult.EQUALIF, ConditionEvaluator.evaluate(context, " {profile.type} == speaker", null));
        assertEquals(ConditionResult.NOTEQUALIF, ConditionEvaluator.evaluate(context, "{profile.type} != speaker", null));
        // A bare token with no operator, whose field is missing, gives NOTEQUALIF rather than
        // EMPTY.
        assertEquals(ConditionResult.NOTEQUALIF, ConditionEvaluator.evaluate(context, "{profile.company}", null));
        // Unknown tokens stay as written in URLs.
        assertEquals("https://h/p/speaker?x={other}", ConditionEvaluator.evaluate(context, "https://h/p/{profile.type}?x={other}"));
    }

    @Test
    public void redirectMovesOnlyWhenTheConditionHolds() {
        Context context = RuntimeEnvironment.getApplication();
        final StringBuilder calls = new StringBuilder();
        DimensionListener listener = new DimensionListener() {
            @Override
            public void onReset() {
                calls.append("reset;");
            }

            @Override
            public void onResize(int templateId, int moduleId) {
                calls.append(templateId).append(',').append(moduleId).append(';');
            }
        };
        // The text after ~ is template,module. A true condition calls onResize(22, 5), and a false
        // one calls onReset. A condition with no ~ part also calls onReset, which gives the
        // expected log 22,5;reset;reset;.
        ConditionEvaluator.evaluate(context, "1 == 1 ~ 22,5", listener);
        ConditionEvaluator.evaluate(context, "1 == 2 ~ 22,5", listener);
        ConditionEvaluator.evaluate(context, "1 == 1", listener);
        assertEquals("22,5;reset;reset;", calls.toString());
    }
}
