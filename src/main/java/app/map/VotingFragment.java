/*
 * Runs a live polling screen in which the continue button walks a three-state cycle: fetch the
 * current question, show it, submit its answer, then show live results before the next round.
 * fetchQuestion and submitAnswer start a spinner and post a request through a response handler;
 * handleVoteResponse reads a current-question reply and handleAnswerResponse an answer reply, and
 * each picks the next state, a message label and a reveal direction. animateReveal slides the
 * question in or out and toggles expanded. The loading and animating flags block both buttons
 * until the spinner stops and the animation ends. loadResults asks for live results, which
 * showResults builds or refreshes under the message.
 */
package app.map;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.core.ViewFactory;
import app.interactive.ResultsView;
import app.model.InteractiveSession;
import app.survey.Question;
import uk.co.zalravan.ibtm.R;

public class VotingFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated voting layout; also the parent the results view is added to and removed from.
     */
    RelativeLayout rootLayout;
    View continueButton;
    ScrollView scrollView;
    LinearLayout contentLayout;
    TextSwitcher messageSwitcher;
    ImageView loadingIcon;
    RelativeLayout messageHolder;
    ImageView skipButton;
    /**
     * Endless rotation on the loading icon while a request runs; null when no spin is running.
     */
    ObjectAnimator spinAnimator;
    Question currentQuestion;
    /**
     * How far in pixels the question area, message holder and skip button slide during a reveal;
     * set to 100dp in loadConfig.
     */
    int slideDistance;
    /**
     * True from the start of a reveal until VoteAnimationListener sees it end; while set, clicks
     * and further reveals are ignored.
     */
    boolean animating = false;
    /**
     * True between startSpinner and stopSpinner; while set, both buttons are ignored.
     */
    boolean loading = false;
    /**
     * Toggled by each reveal that runs, whatever its direction; showResults hides results while it
     * is true, and showOfflineNotice animates only while it is false.
     */
    boolean expanded = false;
    String deviceInfo, sessionId, sessionName, brandTheme;
    // 0: fetch the next question, 1: submit the shown question, 2: return to the current question
    int state = 0;
    /**
     * Request body from loadConfig with sessionId added; posted both for the current question and
     * for live results.
     */
    JSONObject sessionParams;
    /** The question the shown results are for. */
    int resultsQuestionId;
    private Object session;
    /**
     * Cache colour 11, which each question uses when it renders.
     */
    int accentColour;
    /**
     * Results view now on screen, or null; it is kept only while replies are for
     * resultsQuestionId.
     */
    ResultsView resultsView;


    /**
     * Clears the question area first, so a reply that builds no question leaves the area empty
     * while currentQuestion keeps whatever it held before; otherwise the new question renders
     * itself into contentLayout.
     */
    private void showQuestion(JSONObject json) throws JSONException {
        contentLayout.removeAllViews();
        Question q = ViewFactory.createQuestion(json);
        if (q == null)
            return;
        currentQuestion = q;
        currentQuestion.render(getActivity(), getActivity().getLayoutInflater(), contentLayout, accentColour);
    }

    /**
     * Needs sessionId already set, because it copies it into sessionParams; onCreateView calls it
     * last for that reason.
     */
    private void loadConfig() {
        try {
            sessionParams = ResourceCache.buildRequestJson(getActivity());
            sessionParams.put("sessionId", sessionId);
        } catch (JSONException ex) {
        }

        accentColour = ResourceCache.getInstance(getActivity()).getColor(11);
        slideDistance = AppUtils.dpToPx(100, getActivity());
    }

    /**
     * setFactory has TextViewFactory build the switcher's two text views; an animated text change
     * slides the new text in from the left while the old text leaves to the right.
     */
    private TextSwitcher createMessageSwitcher() {
        TextSwitcher switcher = (TextSwitcher) rootLayout.findViewById(R.id.vote_message);
        switcher.setFactory(new TextViewFactory(this));
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        switcher.setInAnimation(fadeIn);
        switcher.setOutAnimation(fadeOut);
        return switcher;
    }

    /**
     * Acts on the "response" code of a current-question reply: 200 shows the question, moves to
     * state 1 and reveals it; 201 shows label 3010 and loads results; any other code shows label
     * 3000. On 201 and other codes the state stays 0, so the next continue click fetches again. A
     * missing "response" or "question" key throws JSONException to the caller.
     */
    final void handleVoteResponse(JSONObject json) throws JSONException {
        int response = json.getInt("response");
        if (response == 200) {
            showQuestion(json.getJSONObject("question"));
            // True only when no question has ever been built on this fragment; the state stays 0.
            if (currentQuestion == null) {
                showMessage(ResourceCache.getInstance(getActivity()).getLabel(3000), true);
                return;
            }
            state = 1;
            animateReveal(true);
        } else if (response == 201) {
            showMessage(ResourceCache.getInstance(getActivity()).getLabel(3010), true);
            loadResults();
        } else {
            showMessage(ResourceCache.getInstance(getActivity()).getLabel(3000), true);
        }
    }

    /**
     * Acts on an answer reply: 200, 201 and 402 end the round (state 0, question hidden, results
     * loaded), each with its own label; 401, 400 and 500 hide the question with state 2, so the
     * next continue click shows the same question again without refetching. Any other code changes
     * nothing here.
     */
    final void handleAnswerResponse(JSONObject json) throws JSONException {
        int response = json.getInt("response");
        switch (response) {
            case 200:
                state = 0;
                showMessage(ResourceCache.getInstance(getActivity()).getLabel(3003), false);
                animateReveal(false);
                loadResults();
                break;
            case 201:
                state = 0;
                showMessage(ResourceCache.getInstance(getActivity()).getLabel(3010), false);
                animateReveal(false);
                loadResults();
                break;
            case 402:
                state = 0;
                showMessage(ResourceCache.getInstance(getActivity()).getLabel(3004), false);
                animateReveal(false);
                loadResults();
                break;
            case 401:
                state = 2;
                showMessage(ResourceCache.getInstance(getActivity()).getLabel(3005), false);
                animateReveal(false);
                break;
            case 400:
            case 500:
                state = 2;
                showMessage(ResourceCache.getInstance(getActivity()).getLabel(3006), false);
                animateReveal(false);
                break;
        }
    }

    /**
     * Shows label 3007, animating the text change only while expanded is false.
     */
    final void showOfflineNotice() {
        showMessage(ResourceCache.getInstance(getActivity()).getLabel(3007), !expanded);
    }

    /**
     * Cancels any earlier spin first so only one rotation drives the icon, then sets loading and
     * turns the icon once every 500 ms with no end (repeat count -1), at linear speed so each turn
     * joins the next without easing.
     */
    private void startSpinner() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        loading = true;
        loadingIcon.setImageResource(R.drawable.vote_loading);
        spinAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 360);
        spinAnimator.setRepeatCount(-1);
        spinAnimator.setDuration(500);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.start();

    }

    /**
     * Counterpart to startSpinner: clearing loading opens the buttons again, and the normal icon
     * returns. The null check lets it run when no spin is active.
     */
    final void stopSpinner() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        loading = false;
        loadingIcon.setImageResource(R.drawable.vote_normal);
    }

    /**
     * Builds a fresh request body with the session id, the shown question's id and its answer;
     * relies on currentQuestion being set, as it is in state 1. The spinner starts before the
     * request is sent, so clicks are blocked at once.
     */
    private void submitAnswer() throws JSONException {
        JSONObject candidate = ResourceCache.buildRequestJson(getActivity());
        candidate.put("sessionId", sessionId);
        candidate.put("questionId", currentQuestion.getQuestionId());
        candidate.put("answer", currentQuestion.getAnswer());
        startSpinner();
        ProfileResponseHandler callback = new ProfileResponseHandler(this, ApiUrls.getPollingSubmitAnswerUrl());
        callback.execute(candidate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plays one 500 ms overshooting set: with on, the question area fades in while sliding down
     * from slideDistance above, the continue button rises by move, shrinks to 60% and wobbles by
     * 15 degrees, the message holder drops by slideDistance and the skip button fades in; with on
     * false every property runs back. A call made while another reveal runs does nothing.
     */
    public void animateReveal(boolean on) {
        if (animating)
            return;

        animating = true;
        // Results would sit over the incoming question, so they are hidden as it comes in.
        if (on && resultsView != null)
            resultsView.setVisibility(View.GONE);
        // Example: a continue button with top 800 px and height 100 px gives vDiff 820; a message
        // holder with top 200 px gives move -620, lifting the button 620 px toward the message.
        int vDiff = (int) (continueButton.getTop() + (continueButton.getHeight() * 0.2));
        int move = messageHolder.getTop() - vDiff;

        AnimatorSet all = new AnimatorSet();
        if (on) {
            all.playTogether(ObjectAnimator.ofFloat(scrollView, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(scrollView, "translationY", -slideDistance, 0),
                    ObjectAnimator.ofFloat(continueButton, "translationY", 0, move),
                    ObjectAnimator.ofFloat(continueButton, "scaleX", 1, 0.6f),
                    ObjectAnimator.ofFloat(continueButton, "scaleY", 1, 0.6f),
                    ObjectAnimator.ofFloat(continueButton, "rotation", 0, 15, 0),
                    ObjectAnimator.ofFloat(messageHolder, "translationY", 0, slideDistance),
                    ObjectAnimator.ofFloat(skipButton, "translationY", -slideDistance, 0),
                    ObjectAnimator.ofFloat(skipButton, "alpha", 0, 1));
        } else {
            all.playTogether(ObjectAnimator.ofFloat(scrollView, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(scrollView, "translationY", 0, -slideDistance),
                    ObjectAnimator.ofFloat(continueButton, "translationY", move, 0),
                    ObjectAnimator.ofFloat(continueButton, "scaleX", 0.6f, 1f),
                    ObjectAnimator.ofFloat(continueButton, "scaleY", 0.6f, 1f),
                    ObjectAnimator.ofFloat(continueButton, "rotation", 0, -15, 0),
                    ObjectAnimator.ofFloat(messageHolder, "translationY", slideDistance, 0),
                    ObjectAnimator.ofFloat(skipButton, "translationY", 0, -slideDistance),
                    ObjectAnimator.ofFloat(skipButton, "alpha", 1, 0));
        }
        // The listener clears animating once the set ends.
        all.addListener(new VoteAnimationListener(this));
        // Interpolator and duration set on the AnimatorSet apply to each of its child animators.
        all.setInterpolator(new OvershootInterpolator());
        all.setDuration(500);
        all.start();
        // Toggled when the animation starts, not when it ends, so showResults and
        // showOfflineNotice already see the new value while it plays.
        expanded = !expanded;
    }

    /** Asks for the session's live results; they show once the reply comes. */
    final void loadResults() {
        // Posts sessionParams, so loadConfig must already have run.
        new ResultsResponseHandler(this, ApiUrls.getInteractiveUpdateUrl()).execute(sessionParams);
    }

    /**
     * Shows the live results between the message and the continue button: built on the first
     * reply for a question, refreshed in place on later ones. A reply without a session shows
     * nothing.
     */
    final void showResults(JSONObject json) {
        // A reply that arrives after the fragment has lost its activity is dropped as well.
        InteractiveSession setup = InteractiveSession.fromJson(json);
        if (setup == null || getActivity() == null)
            return;
        // A reply for another question replaces the old view: a view built for question 5 is
        // removed when a reply for question 7 arrives, while another reply for 5 only updates the
        // percentages.
        if (resultsView != null && resultsQuestionId != setup.getQuestionId()) {
            rootLayout.removeView(resultsView);
            resultsView = null;
        }
        resultsQuestionId = setup.getQuestionId();
        if (resultsView == null) {
            resultsView = new ResultsView(getActivity());
            // The view is sized from the root layout's width at the time the reply arrives.
            resultsView.populate(setup, rootLayout.getWidth());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.vote_message_holder);
            params.addRule(RelativeLayout.ABOVE, R.id.vote_continue);
            rootLayout.addView(resultsView, params);
        } else {
            resultsView.updatePercentages(setup);
        }
        // Hidden while expanded is true, so results do not cover a question that is being shown.
        resultsView.setVisibility(expanded ? View.GONE : View.VISIBLE);
    }

    /**
     * The spinner blocks both buttons until the reply arrives; sessionParams goes to the
     * current-question URL.
     */
    public void fetchQuestion() {
        startSpinner();
        TimelineResponseHandler handler = new TimelineResponseHandler(this, ApiUrls.getPollingCurrentQuestionUrl());
        handler.execute(sessionParams);
    }

    /**
     * setText runs the switcher's slide animations; setCurrentText swaps the text at once.
     */
    public void showMessage(String str, boolean animate) {
        if (animate)
            messageSwitcher.setText(str);
        else
            messageSwitcher.setCurrentText(str);
    }

    /**
     * Stores the session in fields and also in the fragment's arguments: when the system recreates
     * the fragment the fields start null, and onCreateView reads both values back from the
     * arguments. setArguments refuses once the fragment's state has been saved, so this must be
     * called before that.
     */
    public void setSession(String id, String name) {
        sessionId = id;
        sessionName = name;
        Bundle args = new Bundle();
        args.putString("sessionId", id);
        args.putString("sessionName", name);
        setArguments(args);
    }

    /**
     * Both buttons are ignored while a request or a reveal is running.
     */
    @Override
    public void onClick(View source) {
        if (source.equals(continueButton)) {
            if (loading || animating)
                return;

            // The reply decides whether state 1 follows.
            if (state == 0) {
                fetchQuestion();
            } else if (state == 1) {
                // An unanswered question is not sent: state 2 hides it with label 3001, and the
                // next continue click brings it back.
                if (currentQuestion.hasAnswer()) {
                    try {
                        submitAnswer();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    state = 2;
                    showMessage(ResourceCache.getInstance(getActivity()).getLabel(3001), false);
                    animateReveal(false);
                }
            } else if (state == 2) {
                state = 1;
                animateReveal(true);
            }
        } else if (source.equals(skipButton)) {
            if (loading || animating)
                return;

            // Skip drops the shown question without submitting it; state 0 makes the next continue
            // click fetch again.
            state = 0;
            showMessage(ResourceCache.getInstance(getActivity()).getLabel(3002), false);
            animateReveal(false);
        }
    }

    /**
     * Inflates the layout with no parent, wires both buttons to this fragment, shows label 3008 as
     * the first message, recovers the session from the arguments when setSession was not called on
     * this instance, styles the header, and only then builds sessionParams.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootLayout = (RelativeLayout) inflater.inflate(R.layout.voting, null);
        messageHolder = (RelativeLayout) rootLayout.findViewById(R.id.vote_message_holder);

        continueButton = rootLayout.findViewById(R.id.vote_continue);
        scrollView = (ScrollView) rootLayout.findViewById(R.id.vote_scroll);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.vote_scroll_content);
        messageSwitcher = createMessageSwitcher();
        continueButton.setClickable(true);
        continueButton.setOnClickListener(this);
        loadingIcon = (ImageView) rootLayout.findViewById(R.id.vote_loading);
        skipButton = (ImageView) rootLayout.findViewById(R.id.vote_skip);
        skipButton.setClickable(true);
        skipButton.setOnClickListener(this);
        ImageView arrow = (ImageView) rootLayout.findViewById(R.id.vote_arrow);
        // The arrow is loaded with cache colour 11, the same value loadConfig stores in
        // accentColour.
        arrow.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.vote_arrow,
                ResourceCache.getInstance(getActivity()).getColor(11)));

        showMessage(ResourceCache.getInstance(getActivity()).getLabel(3008), false);

        session = ProjectRecord.getDelegateId(getActivity());
        deviceInfo = AppUtils.getDeviceId(getActivity());
        brandTheme = ResourceCache.getInstance(getActivity()).projectId;

        if (sessionId == null) {
            sessionId = getArguments().getString("sessionId");
            sessionName = getArguments().getString("sessionName");
        }
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        TextView header = (TextView) rootLayout.findViewById(R.id.vote_header);
        // Top padding is pad plus the status bar height: a 48 px pad and a 72 px bar give 120 px
        // on top and 48 px on the other sides.
        if (AppUtils.hasStatusBarSpace()) {
            int pad = AppUtils.dpToPx(16, getActivity());
            header.setPadding(pad, AppUtils.getStatusBarHeight(getActivity()) + pad, pad, pad);
        }
        header.setBackgroundColor(cache.getColor(8));
        header.setTextColor(cache.getColor(9));
        header.setText(sessionName);
        // The header is raised first, then whatever is now child 0 is raised above it, so that
        // view ends on top of everything, the header included.
        rootLayout.bringChildToFront(header);
        rootLayout.bringChildToFront(rootLayout.getChildAt(0));

        loadConfig();

        return rootLayout;
    }


}
