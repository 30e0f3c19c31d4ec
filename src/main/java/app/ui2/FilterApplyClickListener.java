/*
 * The filter dialog's apply button passes the dialog's selectedCategories field to
 * onFiltersApplied, then dismisses the dialog.
 */
package app.ui2;

import android.view.View;

class FilterApplyClickListener implements View.OnClickListener {
    final FilterDialog owner;


    FilterApplyClickListener(FilterDialog owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        // Reports the current selection to the dialog before closing it.
        owner.onFiltersApplied(owner.selectedCategories);
        owner.dismiss();
    }
}
