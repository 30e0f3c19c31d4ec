/*
 * Clears all schedule filters on click. It deselects every header item, zeroes the filter flag
 * bits, reapplies filters with null criteria and an empty string, and hides the filter banner.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

class ClearClickListener implements View.OnClickListener {

    final ScheduleFragment2 fragment;

    ClearClickListener(ScheduleFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        for (SelectableItem item : (ArrayList<SelectableItem>) fragment.headerItems) {
            item.deselect();
        }
        fragment.filterFlags = 0;
        fragment.applyFilters(null, null, null, null, "");
        fragment.hideFilterBanner();
    }
}
