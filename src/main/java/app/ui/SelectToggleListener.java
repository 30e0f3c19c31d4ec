/*
 * Toggles a SelectableItem on each click, calling deselect when it is selected and select
 * otherwise, after leaving a Bugsnag breadcrumb that names the action.
 */
package app.ui;

import android.view.View;

import com.bugsnag.android.Bugsnag;

class SelectToggleListener implements View.OnClickListener {

    final SelectableItem item;

    SelectToggleListener(SelectableItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        if (item.selected) {
            Bugsnag.leaveBreadcrumb(" Deselect item. ");
            item.deselect();
        } else {
            Bugsnag.leaveBreadcrumb(" Select item. ");
            item.select();
        }
    }
}
