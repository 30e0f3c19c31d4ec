/*
 * Handles taps on a group row in one day's expandable list. It opens the tapped item as a module
 * when its template id is 22 and otherwise leaves the tap to the list.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import app.module.ModuleItem;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final int groupIndex;
    final ExpandableGroupPagerAdapter owner;

    GroupClickListener(ExpandableGroupPagerAdapter o, int idx) {
        groupIndex = idx;
        owner = o;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // An ExpandableSessionAdapter without items returns false before any indexing, so an empty
        // day never reaches the children lookup below.
        if (parent.getExpandableListAdapter() instanceof ExpandableSessionAdapter &&
                !((ExpandableSessionAdapter) parent.getExpandableListAdapter()).hasItems()) {
            return false;
        }

        // groupIndex selects the day and groupPosition selects the session within that day's
        // children.
        ModuleItem item = (ModuleItem) ((ModuleItem) owner.parent.filteredDays.get(groupIndex)).children.get(groupPosition);
        if (item.getTemplateId() == 22) {
            owner.parent.selectedSession = item;
            owner.parent.openModule(item.getTemplateId(), item.getModuleId(), null);
            return true;
        }
        return false;
    }
}
