/*
 * Calls openModule with 26 and the clicked view's tag. The tag must hold an Integer, or the cast
 * throws.
 */
package app.main;

import android.view.View;

class FilterTagClickListener implements View.OnClickListener {
	final ModuleFragment owner;
	FilterTagClickListener(ModuleFragment baseFragment){
		owner = baseFragment;
	}
	
	@Override
	public void onClick(View v) {
		owner.openModule(26, (Integer) v.getTag(), null);
	}
}
