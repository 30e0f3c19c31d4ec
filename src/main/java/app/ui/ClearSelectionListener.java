/*
 * Clears the owner's current selection on click: each checkbox whose id is in the owner's checked
 * id list is unchecked, every header item is deselected, the search input is emptied, and the
 * checked id list is cleared.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

class ClearSelectionListener implements View.OnClickListener {
    final ScheduleFragment2 owner;

    ClearSelectionListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    public void onClick(View  v) {
        int count = this.owner.checkedIds.size();
        // Ids with no entry in the checkbox map are skipped; the matching boxes are collected
        // first and unchecked in a second pass.
        ArrayList checkedBoxes = new ArrayList();
        for (int i = 0; i < count; ++i) {
            if (this.owner.checkBoxes.containsKey(this.owner.checkedIds.get(i))) {
                CheckBox checkBox = (CheckBox) this.owner.checkBoxes.get(this.owner.checkedIds.get(i));
                checkedBoxes.add(checkBox);
            }
        }

        for (int i = 0; i < checkedBoxes.size(); ++i) {
            CheckBox checkBox = (CheckBox)checkedBoxes.get(i);
            checkBox.setChecked(false);
        }
        for (int i = 0; i < this.owner.headerItems.size(); ++i) {
            SelectableItem item = (SelectableItem)this.owner.headerItems.get(i);
            item.deselect();
        }

        this.owner.searchInput.setText("");
        // The id list is cleared last, after the loops above have read it.
        this.owner.checkedIds.clear();
    }
}
