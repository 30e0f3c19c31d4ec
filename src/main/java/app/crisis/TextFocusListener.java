package app.crisis;

import android.view.View;
import android.widget.EditText;

import input.StoredTextField;

/**
 * Saves the text of a {@link GoPackFragment} input field whenever its focus changes.
 */
class TextFocusListener implements View.OnFocusChangeListener
{
    final StoredTextField callback;
    final GoPackFragment owner;

    TextFocusListener(GoPackFragment owner, StoredTextField callback)
    {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean b)
    {
        EditText editText = (EditText) view;
        callback.setValue(editText.getText().toString());
    }
}
