/*
 * Applies the schedule filters: it runs the back action, shows or hides the filter banner, then
 * filters by level, section, room and track ids and the search text.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ScheduleFragment2 owner;

    SearchClickListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // run the back action first
        owner.backClickListener.onClick(v);

        // set banner text
        if (owner.checkedIds.size() <= 0 && TextUtils.isEmpty(owner.searchInput.getText()
                .toString()) && owner.filterFlags == 0) {
            owner.hideFilterBanner();
        } else {
            owner.showFilterBanner();
        }

        // apply filters
        owner.applyFilters(owner.levelIds, owner.sectionIds,
                owner.roomIds, owner.trackIds, owner.searchInput.getText()
                        .toString());
    }
}
