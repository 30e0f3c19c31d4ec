/*
 * Checks a required free-text feedback question. An ItemHolder is wired to the FeedbackEditText
 * and the label inflated from core_feedback_text, and it reports whether the answer counts. While
 * the answer is blank, applyColor returns false and recolours the label. Once text is typed, the
 * edit text reports itself valid and returns that text.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.welvavan.evie.Views.FeedbackEditText;

import app.module.ModuleItem;

import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class RequiredTextQuestionTest {

    @Test
    public void blankAnswerToRequiredTextQuestionBlocksSubmitUntilTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View child = activity.getLayoutInflater().inflate(R.layout.core_feedback_text, null);
        FeedbackEditText answer = (FeedbackEditText) child.findViewById(R.id.core_feedback_text);

        // The holder gets no parent. The fields set next are the ones this test relies on: the
        // enabled flag, the answer view and the label whose colour is asserted.
        ItemHolder holder = new ItemHolder(null, new ModuleItem(1, 202));
        holder.enabled = true;
        holder.network = answer;
        holder.label = (TextView) child.findViewById(R.id.core_feedback_question);

        // Spaces only: the server drops a blank answer, so the form must not count it.
        answer.setText("   ");
        assertFalse(holder.applyColor());
        // A failed check shows on the label as well as in the false result.
        assertEquals(-2930634, holder.label.getCurrentTextColor());

        answer.setText("Great talk");
        assertTrue(answer.isValid());
        assertEquals("Great talk", answer.getData());

        // The clear button resets the question to unanswered.
        answer.reset();
        assertFalse(holder.applyColor());
    }
}
