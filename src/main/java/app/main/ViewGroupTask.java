/*
 * Asks the portal activity to fade out the given view group, and does nothing when the group is
 * null.
 */
package app.main;

import android.view.ViewGroup;

class ViewGroupTask implements Runnable {
    final ViewGroup viewGroup;
    final PortalActivity owner;

    ViewGroupTask(PortalActivity activity, ViewGroup group) {
        viewGroup = group;
        owner = activity;
    }

    @Override
    public void run() {
        if (viewGroup != null) {
            owner.fadeOutView(viewGroup);
        }
    }
}
