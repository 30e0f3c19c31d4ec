/*
 * Builds a vertical list of checkboxes from option modules and reports which are ticked.
 * setOptions must run first: it rebuilds the views and the checkBoxes list and tags each box with
 * its option's module id. getData, isValid and reset only walk that list.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.core.RemoteDataSource;
import app.core.ResourceCache;
import app.module.ModuleItem;

import uk.co.zalravan.ibtm.R;

/**
 * One checkbox per option module, labelled with the option's string 1. Its data is the module ids
 * of the ticked options, comma-separated in list order.
 */
public class FeedbackMultiSelect extends LinearLayout implements RemoteDataSource {
    public ModuleItem question;
    /**
     * Holds the same boxes in the same order as the child views; getData's id order comes from
     * here.
     */
    private final ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    public FeedbackMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOptions(ArrayList options) {
        // Clearing both the views and the list lets setOptions run again without duplicate boxes
        // or stale ids.
        removeAllViews();
        checkBoxes.clear();
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        ColorStateList tint = ColorStateList.valueOf(resourceCache.getColor(11));
        for (Object obj : options) {
            // Each element must be a ModuleItem, otherwise the cast throws.
            ModuleItem option = (ModuleItem) obj;
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            String label = resourceCache.getResourceString(option.getTemplateId(), option.getModuleId(), 1);
            // A missing label shows empty text rather than passing null.
            checkBox.setText(label == null ? "" : label);
            checkBox.setTextColor(getResources().getColor(R.color.textDefault));
            checkBox.setButtonTintList(tint);
            // The tag carries the module id that getData reports.
            checkBox.setTag(option.getModuleId());
            checkBoxes.add(checkBox);
            addView(checkBox);
        }
    }

    @Override
    public String getData() {
        ArrayList<String> ids = new ArrayList<>();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                ids.add(String.valueOf(checkBox.getTag()));
            }
        }
        // E.g. ticked boxes for ids 4 and 9 give "4,9"; with none ticked the result is an empty
        // string.
        return TextUtils.join(",", ids);
    }

    @Override
    public boolean isValid() {
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                return true;
            }
        }
        // Valid once at least one box is ticked, so an empty option list is never valid.
        return false;
    }

    @Override
    public void reset() {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(false);
        }
    }
}
