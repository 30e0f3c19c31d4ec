/*
 * Opens the module behind a tapped row of the detail list. The position is shifted by one for the
 * header row, and the item's template and module ids go to openModule with null arguments.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.module.ModuleItem;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final SessionDetailFragment fragment;

    ResultItemClickListener(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ignore header row
        int index = position - 1;
        if (index < 0) {
            return;
        }
        // open selected module
        ModuleItem item = (ModuleItem) fragment.sessions.get(index);
        fragment.openModule(item.getTemplateId(), item.getModuleId(), null);
    }
}
