/*
 * Holds the 'Other' row's label and edit text, and as its own TextWatcher sends the full edited
 * text to the host dialog's search after every change.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.Logger;

import uk.co.zalravan.ibtm.R;

public class FeedbackOtherViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

    final FeedbackAdapter adapter;
    public TextView feedbackText;
    public EditText feedbackEdit;


    public FeedbackOtherViewHolder(FeedbackAdapter ownr, View itemView) {
        super(itemView);
        adapter = ownr;
        feedbackText = (TextView)itemView.findViewById(R.id.feedback_text);
        feedbackEdit = (EditText)itemView.findViewById(R.id.feedback_edit_text);
        feedbackEdit.setHint(adapter.strings.getLabel(Logger.LABEL_OTHER_HINT));
        feedbackEdit.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Passes the whole current text, not just the changed span; an emptied field passes an
        // empty string.
        adapter.host.search(s.toString());
    }


}
