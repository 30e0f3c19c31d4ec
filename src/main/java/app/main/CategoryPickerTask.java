/*
 * A category filter dialog for a CategoryFilterListFragment. When the user applies a selection,
 * the chosen list goes to applyCategoryFilter, which relabels the bar and reloads.
 */
package app.main;

import android.content.Context;

import java.util.ArrayList;

import app.ui2.FilterDialog;

class CategoryPickerTask extends FilterDialog {

	final CategoryFilterListFragment owner;
	CategoryPickerTask(CategoryFilterListFragment categoryFilterListFragment, Context context, ArrayList arrayList, String s){
		super(context, arrayList, s);
		owner = categoryFilterListFragment;
	}
	
	@Override
	public void onFiltersApplied(ArrayList arrayList){
		owner.applyCategoryFilter(arrayList);
	}
}
