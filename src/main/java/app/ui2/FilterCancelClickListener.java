/*
 * The filter dialog's cancel button. It undoes the edits made since the dialog saved its state, by
 * copying the saved selections and categories back. It then refreshes the adapter and dismisses
 * the dialog.
 */
package app.ui2;

import android.view.View;

class FilterCancelClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final FilterDialog dialog;


    FilterCancelClickListener(FilterDialog dialog, CategoryAdapter adapter) {
        this.adapter = adapter;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // Copies the saved state back onto nodes by index, so both lists must be the same length.
        for (int i = 0; i < dialog.nodes.size(); i++) {
            ((FilterNode) dialog.nodes.get(i)).selection = ((FilterNode) dialog.savedNodes.get(i)).selection;
        }
        // This shares the saved list rather than copying it.
        dialog.selectedCategories = dialog.savedSelectedCategories;
        // The rows must be redrawn from the restored selections; otherwise the list would keep
        // showing the cancelled checks.
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
