/*
 * Clear-all handler: sets every node of the owning FilterDialog to UNSELECTED, empties its
 * selectedCategories, then rebinds all rows so the checkboxes redraw.
 */
package app.ui2;

import android.view.View;

class ClearAllListener implements View.OnClickListener {
    final FilterDialog owner;
    final CategoryAdapter adapter;

    ClearAllListener(FilterDialog owner, CategoryAdapter adapter) {
        this.adapter = adapter;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        for (Object node : owner.nodes) {
            ((FilterNode) node).selection = CheckState.UNSELECTED;
        }

        owner.selectedCategories.clear();
        adapter.notifyDataSetChanged();
    }
}
