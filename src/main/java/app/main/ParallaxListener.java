/*
 * On each layout change, moves a web fragment's parallax header by the content's top position and
 * fades in the target view. It also slides the subheader up until it pins at the header height
 * minus headerOffset.
 */
package app.main;

import android.view.View;

import app.ui2.LayoutChangeListener;

class ParallaxListener implements LayoutChangeListener {

	final BaseWebFragment owner;
	final int headerOffset;
	final View target;
	ParallaxListener(BaseWebFragment baseWebFragment, int i, View targetView){
		this.headerOffset = i;
		this.target = targetView;
		owner = baseWebFragment;
	}
	
	@Override
	public void onLayoutChanged(View v, int l, int t, int r, int b){
		owner.headerView.setParallaxOffset(t);
		
		if (headerOffset > 0){
			// For example, a 300px header with a 24px offset at t=138 gives an alpha of 0.5.
			target.setAlpha(t / (float) (owner.headerView.getView().getHeight() - headerOffset));
		}
		
		if (owner.subheaderLayout != null){
			if (t >= owner.headerView.getView().getHeight() - headerOffset){
				owner.subheaderLayout.setTranslationY(-owner.headerView.getView().getHeight() + headerOffset);			
			}else{
				owner.subheaderLayout.setTranslationY(-t);
			}
		}
	}
	
}
