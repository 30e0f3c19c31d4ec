/*
 * Runs as the end action of a slide-out and edits the screen's shared panel stack, so the panel is
 * removed only once its animation has finished. Resetting translationX after hiding means the
 * panel is at its rest position the next time it is shown.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * After the top panel has slid out to the right: takes it off the stack, hides it and puts it
 * back in place for its next showing.
 */
class FilterCallback implements Runnable {

    final CorePageFloorplan owner;
    final View view;

    FilterCallback(CorePageFloorplan owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.panels.remove(view);
        view.setVisibility(View.INVISIBLE);
        view.setTranslationX(0);
    }
}
