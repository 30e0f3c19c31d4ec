/*
 * Template scan task for ItemListFragment. When scans become available, it reloads the saved
 * module map for the template's child template id and passes it to the list adapter. Any exception
 * in those steps is swallowed.
 */
package app.ui;

import android.content.Context;

import app.module.ModuleStatusManager;
import app.task.TemplateScanTask;

import java.util.HashMap;

class SourceLoadTask extends TemplateScanTask {
    final ItemListFragment fragment;

    SourceLoadTask(ItemListFragment itemListFragment, Context context, HashMap hashMap, int i) {
        super(context, hashMap, i);
        this.fragment = itemListFragment;
    }

    @Override
    public void onScansAvailable() {
        try {
            this.fragment.savedItems = ModuleStatusManager.getModuleMapForTemplate(this.fragment.getActivity(), this.fragment.template.childTemplateId);
            this.fragment.adapter.setStatusMap(this.fragment.savedItems);
        } catch (Exception ignored) {
        }
    }
}
