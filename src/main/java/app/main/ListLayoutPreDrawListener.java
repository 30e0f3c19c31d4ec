/*
 * Sizes the fragment's list spacer once, just before the first draw, so list content starts below
 * the overlaid header and subheader. It then unregisters itself and skips that frame.
 */
package app.main;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.core.AppUtils;

class ListLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	final CategoryFilterListFragment owner;
	ListLayoutPreDrawListener(CategoryFilterListFragment categoryFilterListFragment){
		owner = categoryFilterListFragment;
	}
	
	@Override
	public boolean onPreDraw(){
		if (owner.getActivity() == null){
			return false;
		}
		
		int i = 0;
		if (owner.headerView != null){
			// Search mode reserves only the status bar instead of the full header. For example, a
			// 300px header plus a 48px subheader gives 347px at density 1, after the 1dp overlap
			// is taken off.
			i = (owner.inSearch ? AppUtils.getStatusBarHeight(owner.getActivity()) 
					: owner.headerView.getView().getHeight()) + 0;
			
			// Saves the header height for ListScrollListener's backdrop fade.
			owner.imageAspect = owner.headerView.getView().getHeight();
		}
		
		if (owner.subheaderLayout != null) {
			i += owner.subheaderLayout.getHeight();
		}
		
		i -= AppUtils.dpToPx(1, owner.getActivity());
		
		ViewGroup.LayoutParams params = owner.spacerView.getLayoutParams();
		params.height = i;
		
		owner.spacerView.setLayoutParams(params);
		owner.listView.getViewTreeObserver().removeOnPreDrawListener(this);
		
		return false;
		
	}
}
