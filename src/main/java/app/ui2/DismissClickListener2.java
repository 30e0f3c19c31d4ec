package app.ui2;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final FilterDialog owner;


    DismissClickListener2(FilterDialog owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        // Reports the current selection to the dialog before closing it.
        owner.onFiltersApplied(owner.selectedCategories);
        owner.dismiss();
    }
}
