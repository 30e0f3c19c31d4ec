/*
 * Feedback form: populateContent builds name and question inputs and a submit button through
 * ContentListBuilder. submitFeedback posts them with the module id through JsonResponseCallback,
 * and handleFeedbackResponse reports the outcome in a toast. populateContent must run before
 * submitFeedback, which reads the inputs. setModuleInfo must be called before addSubheaderLayout
 * or submitFeedback, since both read module.
 */
package app.ui;

import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ScalableImageView;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleItem;
import app.pages.ContentListBuilder;
import uk.co.zalravan.ibtm.R;

public class FeedbackScreen extends SwipeRefreshTabFragment
{

    /**
     * Required; cleared only after a response of 200.
     */
    EditText questionInput;
    /**
     * nameInput is optional and is sent as typed, even when empty; it is never cleared.
     */
    Button submitButton; EditText nameInput;
    /**
     * Set through setModuleInfo; supplies moduleid for the request and the subheader subtitle.
     */
    ModuleItem module;

    /**
     * Re-enables the button first, so the null, failure and success paths all leave it usable.
     */
    final void handleFeedbackResponse(final JSONObject jsonObject) {
        this.submitButton.setEnabled(true);
        int int1 = 0;
        // A null reply shows the label at index 54 in a short toast and keeps the question text.
        if (jsonObject == null) {
            Toast.makeText(this.getActivity(), ResourceCache.getInstance(this.getActivity()).getLabel(54), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A missing or non-integer "response" leaves int1 at 0, which then counts as a
            // failure.
            int1 = jsonObject.getInt("response");
        }
        catch (JSONException ex) {
        }
        // Only 200 counts as sent: the question is cleared but the name stays.
        if (int1 == 200) {
            this.questionInput.setText("");
            Toast.makeText(this.getActivity(), ResourceCache.getInstance(this.getContext()).getLabel(Logger.FEEDBACK_SENT), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this.getActivity(), ResourceCache.getInstance(this.getContext()).getLabel(Logger.FEEDBACK_FAILED), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void loadHeaderImage(final RelativeLayout relativeLayout, final ScalableImageView scalableImageView, final int n) {
        this.setHeaderImage(relativeLayout, scalableImageView, n, ResourceCache.getInstance(this.getActivity()).getLabel(16));
    }

    @Override
    protected void addSubheaderLayout() {
        // The title is label 16, the same text passed to setHeaderImage; the subtitle is the
        // module's resource string at index 1.
        this.addSubheaderView(ResourceCache.getInstance(this.getActivity()).getLabel(16), ResourceCache.getInstance(this.getActivity()).getResourceStringFor(this.module, 1));
    }

    @Override
    public void populateContent(final RelativeLayout relativeLayout) {
        super.populateContent(relativeLayout);
        final ResourceCache instance = ResourceCache.getInstance(this.getActivity());
        final ContentListBuilder contentListBuilder = new ContentListBuilder(this.getActivity(), this.contentContainer);
        contentListBuilder.reset();
        final int dpToPx = AppUtils.dpToPx(8, this.getActivity());
        // The side margins are twice the 8dp top and bottom ones; if dpToPx(8) returns 16, the
        // sides get 32.
        final int n = dpToPx * 2;
        (this.nameInput = new EditText(this.getActivity())).setHint((CharSequence)ResourceCache.getInstance(this.getContext()).getLabel(Logger.FEEDBACK_NAME_HINT));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(n, dpToPx, n, dpToPx);
        this.nameInput.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        this.nameInput.setLines(1);
        this.nameInput.setSingleLine();
        this.nameInput.setMaxLines(1);
        this.nameInput.setImeOptions(5);
        contentListBuilder.addRow(this.nameInput);
        (this.questionInput = new EditText(this.getActivity())).setHint((CharSequence)ResourceCache.getInstance(this.getContext()).getLabel(Logger.FEEDBACK_QUESTION_HINT));
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(n, dpToPx, n, dpToPx);
        this.questionInput.setLayoutParams((ViewGroup.LayoutParams)layoutParams2);
        this.questionInput.setLines(5);
        this.questionInput.setGravity(48);
        // Only the multi-line question field gets FocusScrollListener.
        this.questionInput.setOnFocusChangeListener(new FocusScrollListener(this));
        contentListBuilder.addRow(this.questionInput);
        (this.submitButton = new Button(this.getActivity())).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)this.submitButton.getLayoutParams()).setMargins(n, dpToPx, n, dpToPx);
        this.submitButton.setBackgroundColor(instance.getColor(8));
        this.submitButton.setTextColor(instance.getColor(9));
        // A fixed string, not a ResourceCache label like the other texts.
        this.submitButton.setText((CharSequence)"Submit");
        this.submitButton.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        this.submitButton.setTextSize(18.0f);
        this.submitButton.setOnClickListener(new RetryClickListener(this));
        contentListBuilder.addRow(this.submitButton);
        // The rows are shown before the trailing spacer is added.
        contentListBuilder.showItems();
        contentListBuilder.addSpacer();
        // The layout animation is set only on the populate that finds autoLoad true; clearing the
        // flag keeps later calls from setting it again.
        if (this.autoLoad) {
            this.autoLoad = false;
            this.contentContainer.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this.getActivity(), R.anim.table_layout));
        }
    }

    public void setModuleInfo(final ModuleItem module) {
        this.module = module;
    }

    public void submitFeedback() {
        final JSONObject buildRequestJson = ResourceCache.buildRequestJson(this.getActivity());
        try {
            // An empty question stops here with a toast, before anything is sent.
            if (this.questionInput.getText().toString().length() < 1) {
                Toast.makeText(this.getActivity(), ResourceCache.getInstance(this.getContext()).getLabel(Logger.FEEDBACK_QUESTION_REQUIRED), Toast.LENGTH_LONG).show();
                return;
            }
            buildRequestJson.put("moduleid", this.module.getModuleId());
            buildRequestJson.put("name", this.nameInput.getText().toString());
            buildRequestJson.put("question", this.questionInput.getText().toString());
            // The shared request JSON from ResourceCache gets moduleid, name and question, and is
            // posted to the question-add URL.
            new JsonResponseCallback(this, ApiUrls.getQuestionAddUrl()).execute(new JSONObject[] { buildRequestJson });
        }
        catch (JSONException ex) {
            // A JSONException from put shows the failure toast and sends nothing.
            Toast.makeText(this.getActivity(), ResourceCache.getInstance(this.getContext()).getLabel(Logger.FEEDBACK_FAILED), Toast.LENGTH_LONG).show();
        }
    }
}
