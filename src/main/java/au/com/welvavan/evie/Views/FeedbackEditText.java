package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.core.RemoteDataSource;

/**
 * Free-text answer; its data is the text typed. Blank text counts as no answer, as the server
 * ignores it too.
 */
public class FeedbackEditText extends EditText implements RemoteDataSource {

    public FeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getData() {
        return getText().toString();
    }

    @Override
    public boolean isValid() {
        return getText().toString().trim().length() > 0;
    }

    @Override
    public void reset() {
        setText("");
    }
}
