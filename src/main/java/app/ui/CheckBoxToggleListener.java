/*
 * Click listener that flips the given check box between checked and unchecked each time its view
 * is clicked.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {

    final ScheduleFragment2 host;
    final CheckBox checkBox;

    CheckBoxToggleListener(ScheduleFragment2 host, CheckBox checkBox) {
        this.checkBox = checkBox;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; only the check box passed in is toggled.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
