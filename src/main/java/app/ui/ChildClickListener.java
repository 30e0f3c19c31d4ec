/*
 * Handles taps on a child row of one day's expandable list by finding the tapped item in the
 * parent's filtered day tree and opening it as a module when its template id is 22.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import app.module.ModuleItem;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final int groupIndex;
    final ExpandableGroupPagerAdapter owner;

    ChildClickListener(ExpandableGroupPagerAdapter o, int idx) {
        groupIndex = idx;
        owner = o;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The lookup walks three levels: the day at groupIndex, then its child at groupPosition,
        // then that child's child at childPosition. The list positions must match this tree.
        ModuleItem item = (ModuleItem) ((ModuleItem) ((ModuleItem) owner.parent.filteredDays.get(groupIndex)).children.get(groupPosition)).children.get(childPosition);
        if (item.getTemplateId() == 22) {
            owner.parent.selectedSession = item;
            owner.parent.openModule(item.getTemplateId(), item.getModuleId(), null);
            return true;
        }
        // Returning false for other templates leaves the tap to the list's default child handling.
        return false;
    }
}
