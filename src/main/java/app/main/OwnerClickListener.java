/*
 * Fades out whichever view was clicked, using the owning activity's fadeOutView.
 */
package app.main;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {

	final PortalActivity owner;
	OwnerClickListener(PortalActivity portalActivity){
		owner = portalActivity;
	}
	
	@Override
	public void onClick(View v) {
		owner.fadeOutView(v);
	}
}
