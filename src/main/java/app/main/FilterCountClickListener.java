/*
 * Counts clicks in the owner's pageIndex. Every third click resets it to 0 and calls
 * setNoDataImage with the stored icon.
 */
package app.main;

import android.view.View;
import android.widget.ImageView;

class FilterCountClickListener implements View.OnClickListener {
	final ImageView icon;
	final ModuleFragment owner;
	FilterCountClickListener(ModuleFragment baseFragment, ImageView imageView){
		icon = imageView;
		owner = baseFragment;
	}
	
	@Override
	public void onClick(View v) {
		owner.pageIndex++;
		if (owner.pageIndex == 3){
			owner.pageIndex = 0;
			owner.setNoDataImage(icon);
		}
	}

}
