/*
 * Inflates the message_dialog layout and keeps its title, message and two buttons. Each setter
 * writes straight into those views. Both buttons get closing listeners at once, so a dialog shown
 * with no button setters still closes from either. singleButton is the only state the dialog
 * keeps; setNegativeButton reads it, and no shown code sets it back to false. show() hides empty
 * text rows just before displaying.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import uk.co.zalravan.ibtm.R;

/**
 * Message popup with a title, a message and a positive and an optional negative button. A button
 * set with a null listener only closes the dialog; a listener given runs instead, and closes the
 * dialog itself when it should. The negative button stays hidden until it is set, and for good in
 * single-button mode. Callers use several names for the same setters; each alias calls the first
 * one.
 */
public class MessageDialog extends Dialog {
    /**
     * Opaque red, used only by applyErrorStyle on the title.
     */
    private static final int ERROR_COLOUR = 0xFFD32F2F;

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private boolean singleButton = false;

    public MessageDialog(Context context) {
        super(context);
        // A window feature has to be requested before the content view is set, so this call must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);

        titleView = (TextView) findViewById(R.id.message_dialog_title);
        messageView = (TextView) findViewById(R.id.message_dialog_message);
        positiveButton = (Button) findViewById(R.id.message_dialog_positive);
        negativeButton = (Button) findViewById(R.id.message_dialog_negative);

        // Default listeners, so each button closes the dialog even if its setter is never called.
        positiveButton.setOnClickListener(new CloseClickListener2(this));
        negativeButton.setOnClickListener(new DismissClickListener3(this));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Takes a string resource id, not text.
        titleView.setText(titleId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setBodyText(String message) {
        setMessage(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // Passing null puts back the closing listener and drops any listener set before.
        positiveButton.setOnClickListener(listener != null ? listener : new CloseClickListener2(this));
        // The positive button is made visible each time, whatever its state in the layout.
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setPositiveAction(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener != null ? listener : new DismissClickListener3(this));
        // Reads singleButton at call time, so a negative button set after hideNegativeButton stays
        // GONE.
        negativeButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
    }

    public void setNegativeAction(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    /**
     * Single-button mode: the negative button is hidden, also if it is set afterwards.
     */
    public void hideNegativeButton() {
        singleButton = true;
        // The flag alone would act only on later setNegativeButton calls; this line also hides a
        // button already shown.
        negativeButton.setVisibility(View.GONE);
    }

    public void setSingleButton() {
        hideNegativeButton();
    }

    public void showSingleButton() {
        hideNegativeButton();
    }

    public void useSingleButton() {
        hideNegativeButton();
    }

    /**
     * Back and taps outside no longer close the dialog; only its buttons do.
     */
    public void disableCancel() {
        // The first call blocks the back key; the second blocks taps outside the window.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void applyErrorStyle() {
        // Colours only the title; the message keeps its layout colour.
        titleView.setTextColor(ERROR_COLOUR);
    }

    /**
     * Hides the title or message when it is empty. show() runs it too.
     */
    public void applyLayout() {
        // TextUtils.isEmpty treats both null and zero-length text as empty, so a title never set
        // is hidden.
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
        messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? View.GONE : View.VISIBLE);
    }

    public void setup() {
        applyLayout();
    }

    @Override
    public void show() {
        // The empty rows are hidden before the window appears, so it never shows with blank space
        // that vanishes afterwards.
        applyLayout();
        super.show();
    }
}
