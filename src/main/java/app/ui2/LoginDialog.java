/*
 * Runs one small prompt dialog in several numbered modes. Mode 1 checks a typed code, modes 2 and
 * 3 send a notes export to a typed email address, modes 6 and 7 post pendingProfile with a typed
 * email, and mode 5 checks an unlock code taken from a config item. initViews sets the texts for
 * the mode. After that, the state field decides what OK and cancel do, and the show methods switch
 * which views are visible, several of them also setting the next state. Requests are handed to
 * callback objects that are given this dialog, and outcomes reach the optional ChoiceListener
 * through onSelectionChanged or shouldSelect.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.Logger;
import app.core.NotesFeedbackDb;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.core.SessionRepository;

import app.module.ModuleItem;
import app.module.ModuleQueries;

import uk.co.zalravan.ibtm.R;

public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Screen states. onClick reads the current one to pick what OK and cancel do.
     */
    private final static int STATE_INITIAL = 0;
    private final static int STATE_LOADING = 1;
    private final static int STATE_ERROR = 2;
    private final static int STATE_FAILURE = 3;
    private final static int STATE_EMAIL_OFFER = 4;
    private final static int STATE_RESET = 5;
    private final static int STATE_RESET_SENT = 6;

    private TextView header, details, subheader;
    private EditText codeField;
    private Button okButton, cancelButton;
    private ProgressBar loadingBar;
    private TextView forgotPassword;

    /**
     * Starts as the constructor argument. initViews rewrites 2 to 3 and 6 to 7, and the
     * EMAIL_OFFER branches overwrite it with 3 or 4, so later checks see the rewritten value.
     */
    private int mode;
    /**
     * Payload posted in mode 7. sendEmail puts the entered email into it, and shows the failure
     * screen if it is not a JSONObject.
     */
    public Object pendingProfile;

    private ModuleItem config;
    private ChoiceListener listener;
    private int state = STATE_INITIAL;
    /**
     * Cleared only when mode 5 has no config item; show then logs instead of displaying.
     */
    private boolean isValid = true;

    private boolean allowSkip = false;

    public LoginDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        initViews();
    }

    /**
     * Only this constructor supplies config, which mode 5 needs.
     */
    public LoginDialog(Context context, int mode, ModuleItem config) {
        super(context);
        this.mode = mode;
        this.config = config;
        initViews();
    }

    public void initViews(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delegate_login_material);

        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

        int accentColor = ResourceCache.getInstance(getContext()).getColor(11);
        forgotPassword = (TextView) findViewById(R.id.login_forgot_password);
        header = (TextView) findViewById(R.id.login_header);
        header.setTextColor(accentColor);
        subheader = (TextView) findViewById(R.id.login_subheader);
        details = (TextView) findViewById(R.id.login_details);
        codeField = (EditText) findViewById(R.id.login_code);
        codeField.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        loadingBar = (ProgressBar) findViewById(R.id.login_loading);

        ResourceCache cache = ResourceCache.getInstance(getContext());

        okButton = (Button) findViewById(R.id.login_ok);
        okButton.setTextColor(accentColor);
        okButton.setText(cache.getLabel(34));

        cancelButton = (Button) findViewById(R.id.login_cancel);
        cancelButton.setTextColor(accentColor);
        cancelButton.setText(cache.getLabel(40));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        forgotPassword.setVisibility(View.GONE);

        // Modes 2 and 6 open straight on email entry and become 3 and 7, the values submit
        // handles. For example, a dialog built with 6 ends in sendEmail with pendingProfile.
        if(mode == 2 || mode == 6){
            mode = (mode == 2) ? 3 : 7;
            okButton.setText(cache.getLabel(34));
            cancelButton.setText(cache.getLabel(40));
            String title = cache.getLabel(57);
            setMessage(title, ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_ENTER_EMAIL), false);
            codeField.setVisibility(View.VISIBLE);

            ProjectRecord project = new ProjectRecord();
            project.loadProject(getContext(), cache.projectId);
            // Pre-fills the field with the stored profile email; if reading it throws, the field
            // is left as it was.
            try {
                codeField.setText(ResourceCache.getInstance(getContext()).getProfileString("email"));
            } catch (Exception e){
            }

            state = STATE_INITIAL;
        } else if(mode == 5){
            // Mode 5 cannot work without a config item, so setup stops here with the texts unset
            // and isValid false.
            if (config == null){
                isValid = false;
                return;
            }

            // Uses resource 4 of the config item and resource 1 of its parent item, each replaced
            // by a default label when empty.
            String maybeTitle = cache.getResourceStringFor(config, 4);
            String maybeBody = cache.getResourceStringFor(ModuleQueries.loadParentOf(getContext(), config), 1);

            String title = (TextUtils.isEmpty(maybeTitle)) ? (ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_DEFAULT_TITLE)) : maybeTitle;
            String text = (TextUtils.isEmpty(maybeBody)) ? (ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_DEFAULT_BODY)) : maybeBody;

            setMessage(text, title, false);
        } else {
            // Any other mode, such as 1, uses label 30 and resource string (2, 1, 1) joined by a
            // newline, with label 55 as the body.
            String maybeTitle = cache.getLabel(30) + "\n" + cache.getResourceString(2, 1, 1);
            String maybeBody = cache.getLabel(55);

            String title = (TextUtils.isEmpty(maybeTitle)) ? maybeTitle : maybeTitle;
            String text = (TextUtils.isEmpty(maybeBody)) ? (ResourceCache.getInstance(getContext()).getLabel(55)) : maybeBody;

            setMessage(title, text, false);
        }
    }


    public void setListener(ChoiceListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(view == okButton){
            // OK by state: INITIAL submits, FAILURE and RESET_SENT close, EMAIL_OFFER moves to
            // email entry, RESET sends a reset request, and ERROR hands over to the listener or
            // closes. LOADING does nothing.
            switch (state){
                case STATE_INITIAL: {
                    submit();
                    break;
                }
                case STATE_RESET_SENT:
                case STATE_FAILURE: {
                    dismiss();
                    break;
                }
                case STATE_EMAIL_OFFER: {
                    // Switches to notes emailing (mode 3), pre-fills the field with the current
                    // project record's email, and returns to INITIAL so the next OK submits it.
                    mode = 3;
                    ResourceCache cache = ResourceCache.getInstance(getContext());
                    okButton.setText(cache.getLabel(34));
                    cancelButton.setText(cache.getLabel(40));
                    setMessage(cache.getLabel(57), ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_ENTER_EMAIL), false);
                    codeField.setVisibility(View.VISIBLE);
                    ProjectRecord project = new ProjectRecord();
                    project.loadProject(getContext(), cache.projectId);
                    codeField.setText(project.email);
                    state = STATE_INITIAL;
                    break;
                }
                case STATE_RESET: {
                    requestPasswordReset();
                    break;
                }
                case STATE_ERROR: {
                    // After a message, the listener decides what comes next; without a listener
                    // the dialog just closes.
                    if (listener != null){
                        listener.onSelectionChanged(this, mode, allowSkip);
                    } else {
                        dismiss();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (view == cancelButton) {
            // Cancel by state: ERROR notifies the listener without closing. INITIAL and RESET ask
            // shouldSelect and close when it returns false or when there is no listener.
            // EMAIL_OFFER sets mode 4 and ends on the failure screen through retry.
            switch (state){
                case STATE_ERROR: {
                    if (listener != null){
                        listener.onSelectionChanged(this, mode, allowSkip);
                    }

                    break;
                }
                case STATE_INITIAL:
                case STATE_RESET: {
                    if (listener != null){
                        if(!listener.shouldSelect(this, mode)) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                    break;
                }
                case STATE_EMAIL_OFFER: {
                    mode = 4;
                    retry();
                    break;
                }
                default: {

                }
            }
       } else if (view == forgotPassword) {
            // Enters RESET, so the next OK sends a recovery request for whatever is typed in the
            // field. Only the header texts change.
            forgotPassword.setVisibility(View.GONE);
            state = STATE_RESET;
            ResourceCache cache = ResourceCache.getInstance(getContext());
            header.setText(cache.getLabel(4001));
            subheader.setText(cache.getLabel(4002));
        }
    }

    /**
     * Only OK in the INITIAL state calls this. It hides the soft keyboard and then checks the
     * entry according to mode; modes without a case do nothing.
     */
    private void submit(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);

        String userEntered = codeField.getText().toString();
        // An empty entry only redraws the prompt for the current mode, and no request is made.
        if(userEntered.length() == 0){
            showInitialPrompt();
            return;
        }

        forgotPassword.setVisibility(View.GONE);

        switch (mode){
            case 1: {
                // Both sides are lower-cased, so typing ABC matches a stored abc. A match enables
                // password access and shows a message in the ERROR state. A mismatch redraws the
                // prompt without shaking.
                String correctPass = ResourceCache.getInstance(getContext()).getResourceString(1, 1, 3).toLowerCase();
                if(userEntered.toLowerCase().equals(correctPass)){
                    ProjectRecord.enablePasswordAccess(getContext());
                    ResourceCache cache = ResourceCache.getInstance(getContext());
                    showMessage(cache.getLabel(31), cache.getLabel(32));
                } else {
                    showInitialPrompt();
                }
                break;
            }
            case 3:
            case 7: {
                // Modes 3 and 7 need a well-formed email address; otherwise the field shakes and
                // the state stays INITIAL.
                if(Patterns.EMAIL_ADDRESS.matcher(userEntered).matches()) {
                    if(mode == 3) {
                        submitProfile(userEntered);
                    } else {
                        sendEmail(userEntered, pendingProfile);
                    }
                } else {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    codeField.startAnimation(shake);
                }
                break;
            }
            case 5: {
                final ResourceCache cache = ResourceCache.getInstance(getContext());
                String notesCode = cache.getResourceStringFor(config, 2);
                // Resource 3 equal to "1" makes the code case sensitive: with a stored code Abc,
                // typing abc fails in that case but passes otherwise. A match goes straight to the
                // listener, or closes, with no message screen.
                if (cache.getResourceStringFor(config, 3).equals("1")){
                    //code must be case sensitive
                    if (notesCode.equals(userEntered)){
                        if (listener != null){
                            listener.onSelectionChanged(this, mode, allowSkip);
                        } else {
                            dismiss();
                        }
                    } else {
                        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                        codeField.startAnimation(shake);
                    }
                } else {
                    if (notesCode.equalsIgnoreCase(userEntered)){ //not case sensitive
                        if (listener != null){
                            listener.onSelectionChanged(this, mode, allowSkip);
                        } else {
                            dismiss();
                        }
                    } else {
                        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                        codeField.startAnimation(shake);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Shows the loading screen and then the failure screen. The state ends as FAILURE because
     * showFailure runs last, so OK then closes the dialog.
     */
    private void retry(){
        showLoading();
        state = STATE_LOADING;
        showFailure();
    }

    private void submitProfile(String userEntered) {
        showLoading();
        // The export is built for the entered email, and profile ids are added as a profiles array
        // when there are any. An exception while adding them is ignored, and the export is sent
        // without them.
        JSONObject postData = NotesFeedbackDb.buildNotesExport(getContext(), userEntered);
        try {
            ArrayList<String> profiles = SessionRepository.getProfileIds(getContext());
            if (profiles != null && profiles.size() > 0){
                JSONArray profilesArr = new JSONArray();
                for (String profileItem: profiles){
                    profilesArr.put(profileItem);
                }

                postData.put("profiles", profilesArr);
            }
        } catch (Exception e) {
        }

        // A null export ends on the failure screen instead of sending a request.
        if (postData != null) {
            String request = ApiUrls.getEmailNotesUrl();
            new SuccessMessageCallback(this, request).execute(postData);
        } else {
            showFailure();
        }
    }

    private void sendEmail(String submitted, Object data) {
        showLoading();
        // Anything other than a JSONObject, including null, ends on the failure screen.
        if(!(data instanceof JSONObject)) {
            showFailure();
            return;
        }

        // The email is written into the payload object itself, so pendingProfile holds it
        // afterwards as well.
        try {
            ((JSONObject)data).put("email", submitted);
        } catch (JSONException e){
            showFailure();
            return;
        }

        SuccessPromptCallback callback = new SuccessPromptCallback(this, ApiUrls.getEmailRiskReportUrl());
        callback.execute((JSONObject)data);
    }

    private void requestPasswordReset(){
        String entered = codeField.getText().toString();

        // Only a well-formed email address starts a request; otherwise the field shakes and the
        // state stays RESET.
        if(Patterns.EMAIL_ADDRESS.matcher(entered).matches()) {
            showLoading();

            try {
                // A JSONException while building the request shows the failed-reset result, which
                // brings back the field and cancel so another attempt can be made.
                JSONObject postData = ResourceCache.buildRequestJson(getContext());
                postData.put("email", entered);
                String url = ApiUrls.getRecoverAccessCodeUrl();
                ResponseCallback requestCallback = new ResponseCallback(this, url);
                requestCallback.execute(postData);
            } catch (JSONException e){
                showResult(false);
            }
        } else {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            codeField.startAnimation(shake);
        }
    }

    /**
     * Restores the entry screen without changing state. The title is label 301. The body is the
     * email prompt for mode 3 and the code-not-found text for mode 5. Other modes, including 7,
     * get label 53, or a default prompt when that label is empty.
     */
    private void showInitialPrompt(){
        loadingBar.setVisibility(View.INVISIBLE);
        codeField.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheader.setVisibility(View.VISIBLE);
        ResourceCache cache = ResourceCache.getInstance(getContext());

        if (mode == 3) {
            String title = cache.getLabel(301);
            setMessage(title, ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_ENTER_EMAIL), false);
        } else if (mode == 5) {
            String title = cache.getLabel(301);
            setMessage(title, ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_CODE_NOT_FOUND), false);
        } else {
            String defaultBody = cache.getLabel(53);
            String body = (TextUtils.isEmpty(defaultBody)) ? (ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_DEFAULT_PROMPT)) : defaultBody;

            String title = cache.getLabel(301);
            setMessage(title, body, false);
        }
    }

    /**
     * In mode 4 this is a dead end: the state becomes FAILURE and the field and cancel are hidden,
     * so OK only closes. In other modes the field and cancel come back and the state is left as it
     * was.
     */
    final void showCodeEntry(){
        loadingBar.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheader.setVisibility(View.VISIBLE);
        ResourceCache cache = ResourceCache.getInstance(getContext());
        setMessage(cache.getLabel(301), cache.getLabel(54), false);
        if (mode == 4) {
            state = STATE_FAILURE;
            codeField.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.GONE);
            okButton.setText(ResourceCache.getInstance(getContext()).getLabel(34));

        } else {
            codeField.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-visible, unlike showLoading, so other classes in the package can switch to this
     * screen. It sets FAILURE, so OK, the only visible button, closes the dialog.
     */
    final void showFailure() {
        loadingBar.setVisibility(View.INVISIBLE);
        codeField.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(ResourceCache.getInstance(getContext()).getLabel(34));
        subheader.setVisibility(View.VISIBLE);
        ResourceCache cache = ResourceCache.getInstance(getContext());
        state = STATE_FAILURE;
        setMessage(cache.getLabel(301), ResourceCache.getInstance(getContext()).getLabel(Logger.MESSAGE_REQUEST_FAILED), false);
    }

    /**
     * On success the state moves to RESET_SENT and cancel is hidden, so OK closes. On failure the
     * current state is kept, normally RESET, and the field and cancel are restored so OK sends
     * another reset request.
     */
    final void showResult(boolean success){
        loadingBar.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheader.setVisibility(View.VISIBLE);

        ResourceCache cache = ResourceCache.getInstance(getContext());
        String title = cache.getLabel(4001);
        String message = cache.getLabel((success ? 4003 : 4004));
        setMessage(title, message, false);

        if (success){
            state = STATE_RESET_SENT;
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            codeField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both buttons and the field so no click can arrive while a request is pending. It does
     * not change the state itself.
     */
    private void showLoading(){
        setMessage(ResourceCache.getInstance(getContext()).getLabel(8), "", false);
        loadingBar.setVisibility(View.VISIBLE);
        codeField.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        subheader.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the text in the details view and moves to ERROR, where OK hands over to the listener
     * or closes, and cancel is hidden.
     */
    final void showMessage(String messageTitle, String messageTxt){
        state = STATE_ERROR;
        codeField.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        subheader.setVisibility(View.VISIBLE);
        setMessage(messageTitle, messageTxt, true);
    }

    /**
     * The details flag picks where the message goes: into the details view with the subheader
     * hidden, or into the subheader with details hidden. The header always gets the title.
     */
    public void setMessage(String title, String message, boolean details){
        this.header.setText(title);

        if(details){
            this.details.setVisibility(View.VISIBLE);
            this.subheader.setVisibility(View.INVISIBLE);
            this.details.setText(message);
        } else {
            this.details.setVisibility(View.INVISIBLE);

            this.subheader.setVisibility(View.VISIBLE);
            this.subheader.setText(message);
        }

    }

    /**
     * The answer from shouldSelect is ignored here, and the default back handling always runs
     * afterwards.
     */
    @Override
    public void onBackPressed() {
        if (listener != null){
            listener.shouldSelect(this, mode);
        }

        super.onBackPressed();
    }

    /**
     * A dialog marked invalid during setup is never displayed; only an error is logged.
     */
    @Override
    public void show(){
        if(isValid){
            super.show();
        } else {
            Logger.error("Invalid Popup");
        }
    }
}
