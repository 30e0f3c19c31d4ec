/*
 * Builds a labelled checkbox row with a tinted check drawable and a rounded, coloured background.
 * It reports its state as a key paired with the value "1" or "0". getKey returns null until setKey
 * is called.
 */
package app.ui2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class FeedbackCheckBox extends LinearLayout {
    private TextView textView;
    private CheckBox checkBox;
    private String key;

    public FeedbackCheckBox(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.core_feedback_checkbox, this);
        textView = (TextView) findViewById(R.id.text_view);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        final Drawable drawable;
        try {
            // Tints the drawable by multiplying it with cached colour 11. If a null pointer is
            // thrown while loading or applying it, the checkbox keeps its default button drawable.
            drawable = getResources().getDrawable(R.drawable.feedback_checkbox, null);
            drawable.setColorFilter(new PorterDuffColorFilter(ResourceCache.getInstance(getContext()).getColor(11), PorterDuff.Mode.MULTIPLY));
            checkBox.setButtonDrawable(drawable);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        key = null;

        GradientDrawable backgroundDrawable = new GradientDrawable();
        // Corners are rounded by 5dp converted through dpToPx, and the fill takes cached colour
        // 30.
        backgroundDrawable.setCornerRadius(AppUtils.dpToPx(5, getContext()));
        backgroundDrawable.setColor(ResourceCache.getInstance(getContext()).getColor(30));

        setBackground(backgroundDrawable);
    }

    /**
     * False when the checkbox view was not found, so getValue then returns "0".
     */
    public boolean isChecked() {
        return (checkBox != null && checkBox.isChecked());
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return isChecked() ? "1" : "0";
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
