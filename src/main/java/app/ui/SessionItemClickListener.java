/*
 * Opens the module behind a tapped row. The clicked item is an ItemRef: its section index picks a
 * ResultGroup in the owner's listItems2 and its row index picks a QueryRecord, whose record's
 * template and module ids go to openModule.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.core.ItemRef;
import app.core.QueryRecord;
import app.core.ResultGroup;

class SessionItemClickListener implements AdapterView.OnItemClickListener {
    final ScheduleListFragment owner;

    SessionItemClickListener(ScheduleListFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View v, int position, long itemId) {
        ItemRef ref = (ItemRef)parent.getItemAtPosition(position);
        ArrayList rows = ((ResultGroup)this.owner.listItems2.get(ref.sectionIndex)).getItems();
        QueryRecord row = (QueryRecord)rows.get(ref.rowIndex);
        this.owner.openModule(row.getRecord().getTemplateId(), row.getRecord().getModuleId(), null);
    }
}
