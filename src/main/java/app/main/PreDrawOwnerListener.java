/*
 * Before the first draw, stores the header's height-to-width ratio in pageScale, counting the
 * subheader in the height; 400px high by 800px wide gives 0.5. It then unregisters itself and
 * cancels that frame.
 */
package app.main;

import android.view.ViewTreeObserver;

class PreDrawOwnerListener implements ViewTreeObserver.OnPreDrawListener {
	final BaseWebFragment owner;

	PreDrawOwnerListener(BaseWebFragment baseWebFragment){
		owner = baseWebFragment;
	}
	
	@Override
	public boolean onPreDraw(){
		// get the image proportions for later use
		float w = owner.headerView.getView().getWidth();
		float h = owner.headerView.getView().getHeight();
		if (owner.subheaderLayout != null) h += owner.subheaderLayout.getHeight();
		owner.pageScale = h / w;
		owner.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		return false;
	}
}
