/*
 * Voting screen for one session question. bind creates the padded column and an answer widget
 * chosen by question type, and records whether voting is open; the widget's first input then
 * triggers buildViews, which adds the vote button, dimmed while voting is closed. Tapping the
 * button calls submitVote, which sends the session id, question id and answer, spins a loading
 * icon and passes the server reply to handleResponse. update refreshes the open state later.
 */
package app.interactive;

import android.animation.ObjectAnimator;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ResourceCache;
import app.model.InteractiveSession;
import app.model.VoteListener;

import uk.co.zalravan.ibtm.R;

public class VoteView extends ScrollView {
    private LinearLayout container;

    private ImageView arrowIcon;
    private RelativeLayout iconContainer;
    private ImageView voteIcon;
    private int sessionId = 0;
    private ObjectAnimator spinner;
    private boolean selected = false;
    /**
     * Set while a vote is in flight and cleared only on failure, so after a successful vote
     * further taps send nothing.
     */
    private boolean loading = false;

    private VoteListener listener;

    /**
     * Package-visible so InitVoteListener can check it; buildViews clears it so the button is
     * built once.
     */
    boolean needsBuild = true;
    private int questionId;
    private AnswerWidget answerWidget;

    public VoteView(Context context, VoteListener listener) {
        super(context);
        this.listener = listener;
    }

    // Build view when they need to be seen
    final void buildViews() {
        needsBuild = false;
        int iconSize = AppUtils.dpToPx(100, getContext());

        iconContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.RIGHT;
        // The top margin is a third of the icon size; for example, a 300 px icon gives a 100 px
        // gap.
        iconParams.setMargins(0, iconSize / 3, 0, 0);
        iconContainer.setLayoutParams(iconParams);
        container.addView(iconContainer);

        voteIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams paramRelative = new RelativeLayout.LayoutParams(iconSize, iconSize);
        voteIcon.setLayoutParams(paramRelative);
        voteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        voteIcon.setImageResource(R.drawable.vote_normal);
        iconContainer.addView(voteIcon);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The arrow is tinted with colour 11, the same cache colour that bind uses as the brand
        // colour.
        arrowIcon.setImageBitmap(BitmapLoader.getTintedBitmap(getContext(), R.drawable.vote_arrow, ResourceCache.getInstance(getContext()).getColor(11)));
        iconContainer.addView(arrowIcon);

        iconContainer.setAlpha(selected ? 1f : 0.2f);
        iconContainer.setOnClickListener(new VoteClickListener(this));
    }

    final void handleResponse(JSONObject response) {
        try {
            // A null reply, or one without a "response" field, is treated like an error code.
            if (response == null || !response.has("response")) throw new Exception();
            int returnValue = response.getInt("response");
            // On 200 or 201 the loading state is left as is; any other code is a failure.
            if (returnValue == 200) {
                listener.onVoteSubmitted(questionId);
            } else if (returnValue == 201) {
                listener.onVoteSubmitted(questionId);
            } else throw new Exception();
        } catch (Exception exc) {
            stopLoading();
            Toast.makeText(getContext(), ResourceCache.getInstance(getContext()).getLabel(54), Toast.LENGTH_LONG).show();
        }
    }

    private void startLoading() {
        // Cancels any earlier animation so that two spinners never rotate the icon at once.
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }

        loading = true;
        voteIcon.setImageResource(R.drawable.vote_loading);

        spinner = ObjectAnimator.ofFloat(voteIcon, "rotation", 0f, 360f);
        // -1 is ValueAnimator.INFINITE: one full turn every 500 ms, at constant speed from the
        // linear interpolator, until stopLoading cancels it.
        spinner.setRepeatCount(-1);
        spinner.setDuration(500);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.start();
    }

    private void stopLoading() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
        loading = false;
        voteIcon.setImageResource(R.drawable.vote_normal);
    }

    final void submitVote() {
        // Checked in order: voting open, an answer given, no vote already in flight.
        if (!selected) return;
        if (answerWidget.hasAnswer() == false) return;
        if (loading) return;

        JSONObject request = ResourceCache.buildRequestJson(getContext());
        try {
            request.put("sessionId", this.sessionId);
            request.put("questionId",this.questionId);
            request.put("answer", this.answerWidget.getAnswer());
        } catch (Exception exc) {
            return;
        }

        loading = true;
        startLoading();
        VoteResponseCallback callback = new VoteResponseCallback(this, ApiUrls.getAddAnswerUrl());
        callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    // Ensure the views exist
    public void bind(InteractiveSession setup) {
        questionId = setup.getQuestionId();
        sessionId = setup.sessionId;
        int padding = AppUtils.dpToPx(8, getContext());
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);
        addView(container);

        switch (setup.question.type) {
            case 1:
                answerWidget = new RatingAnswerWidget();
                break;
            case 2:
                answerWidget = new SegmentedAnswerWidget();
                break;
            case 3:
                answerWidget = new ChoiceAnswerWidget();
                break;
            default:
                // For an unknown type answerWidget stays null and no listener is set, so no input
                // can trigger buildViews.
                return; // do not know the question type
        }
        int brandColor = ResourceCache.getInstance(getContext()).getColor(11);
        answerWidget.populate(getContext(), container, brandColor, setup.question);
        selected = setup.votingOpen;

        // Set after populate; the widget calls it on every input, but only the first one builds
        // the button.
        answerWidget.setListener(new InitVoteListener(this));
    }

    // Refresh whether voting is open and dim the vote button accordingly
    public void update(InteractiveSession setup) {
        selected = setup.votingOpen;
        // The vote button exists only after the first input.
        if (iconContainer != null) iconContainer.setAlpha(selected ? 1f : 0.2f);
    }
}
