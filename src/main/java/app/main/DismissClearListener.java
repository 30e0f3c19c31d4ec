package app.main;

import android.content.DialogInterface;

/**
 * Dismiss listener that clears the activity's message dialog reference.
 */
class DismissClearListener implements DialogInterface.OnDismissListener {

    final PortalActivity activity;

    DismissClearListener(PortalActivity activity) {
        this.activity = activity;
    }

    /**
     * Clearing the reference lets the activity treat a null message dialog as none being shown.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.messageDialog = null;
    }
}
