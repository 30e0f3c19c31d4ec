package au.com.welvavan.evie.Core.Page;

/**
 * Runs the screen's loadFloorplan when executed, and skips it if the activity is already
 * finishing, so no load starts on a closing screen.
 */
class LoadFloorplanRunnable implements Runnable {

    final CorePageFloorplan owner;

    LoadFloorplanRunnable(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isFinishing())
            owner.loadFloorplan();
    }
}
