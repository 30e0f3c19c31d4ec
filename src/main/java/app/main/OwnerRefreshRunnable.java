/*
 * Calls the owning web fragment's onPhotoPickerCancelled when run, so the call can be posted.
 */
package app.main;

class OwnerRefreshRunnable implements Runnable {

	final BaseWebFragment owner;
	OwnerRefreshRunnable(BaseWebFragment baseWebFragment){
		owner = baseWebFragment;
	}
	
	@Override
	public void run() {
		owner.onPhotoPickerCancelled();
	}
}
