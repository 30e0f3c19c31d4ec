/*
 * Drives the parallax header as the list scrolls. While the spacer row is first, its top position
 * moves the header, subheader and backdrop. Once that row scrolls off, all three are pinned in the
 * collapsed state.
 */
package app.main;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
	
	final CategoryFilterListFragment owner;
	ListScrollListener(CategoryFilterListFragment categoryFilterListFragment){
		owner = categoryFilterListFragment;
	}
	
	@Override
	public void onScroll(AbsListView listView, int i, int j, int k){
		
		int subtractor = owner.headerSpacer == null ? 0 : owner.headerSpacer.getHeight();
		
		if (i == 0){
			int y = owner.spacerView.getTop();
			
			owner.headerView.setParallaxOffset(-y);
			if (subtractor > 0){
				// Backdrop alpha rises from 0 to 1 over imageAspect minus the backdrop height. For
				// example, a 300px header, a 24px backdrop and 138px of scroll give 138/276 = 0.5.
				owner.headerSpacer.setAlpha(-y / (float) (owner.imageAspect - subtractor));
			}
			
			// The subheader follows the spacer upward until the header has scrolled out except for
			// the backdrop height; then it stays fixed there.
			if (-y >= owner.headerView.getView().getHeight() - subtractor){
				owner.subheaderLayout.setTranslationY(-owner.headerView.getView().getHeight() + subtractor);			
			}else{
				owner.subheaderLayout.setTranslationY(y);
			}
			
			owner.listView.setVerticalScrollBarEnabled(false);
		
		}else{
			
			owner.headerView.setParallaxOffset(owner.headerView.getView().getHeight());
			owner.listView.setVerticalScrollBarEnabled(true);
			
			owner.subheaderLayout.setTranslationY(-owner.headerView.getView().getHeight() + subtractor);
			if (owner.headerSpacer != null) owner.headerSpacer.setAlpha(1f);
			
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView listView, int i){
	
	}
	
}
