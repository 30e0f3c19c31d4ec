/*
 * Opens the fragment's category picker when the filter bar's categories row is tapped. The picker
 * is built on first use.
 */
package app.main;

import android.view.View;

class ShowCategoriesClickListener implements View.OnClickListener {

	final CategoryFilterListFragment owner;
	ShowCategoriesClickListener(CategoryFilterListFragment categoryFilterListFragment){
		owner = categoryFilterListFragment;
	}
	
	@Override
	public void onClick(View v){
		owner.showCategoryDialog();
	}
}
