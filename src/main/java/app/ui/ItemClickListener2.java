/*
 * Opens the module for a tapped row. The position is decremented first, so row 0 is ignored and
 * row 1 maps to item 0. Items are read from pendingItems when it is non-null, otherwise from
 * items. Either way, openModule receives the item's template and module ids and null.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.module.ModuleItem;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final ItemListFragment fragment;

    ItemClickListener2(ItemListFragment itemListFragment) {
        this.fragment = itemListFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        i--;
        if (i >= 0) {
            if (fragment.pendingItems == null) {
                ModuleItem module = (ModuleItem) fragment.items.get(i);
                fragment.openModule(module.getTemplateId(), module.getModuleId(), null);
                return;
            }
            ModuleItem moduleItem = (ModuleItem) fragment.pendingItems.get(i);
            fragment.openModule(moduleItem.getTemplateId(), moduleItem.getModuleId(), null);
        }
    }
}
