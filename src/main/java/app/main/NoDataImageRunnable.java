/*
 * Sets the no-data drawable on the captured ImageView when run, so the change can be posted to run
 * later.
 */
package app.main;

import android.widget.ImageView;

import uk.co.zalravan.ibtm.R;

class NoDataImageRunnable implements Runnable {
	final ImageView imageView;
	final ModuleFragment owner;
	
	NoDataImageRunnable(ModuleFragment baseFragment, ImageView imageView0){
		imageView = imageView0;
		owner = baseFragment;
	}
	
	@Override
	public void run() {
		imageView.setImageResource(R.drawable.no_data);
	}
}
