/*
 * Button handler that closes its message dialog and then reports the stored event name to the web
 * fragment with the value "false".
 */
package app.main;

import android.view.View;

import app.ui2.MessageDialog;

class DismissThenSendClickListener implements View.OnClickListener {

    final MessageDialog dialog;
    final String eventName;
    final BaseWebFragment fragment;

    DismissThenSendClickListener(BaseWebFragment fragment, MessageDialog dialog, String eventName) {
        this.dialog = dialog;
        this.eventName = eventName;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so it is gone before the fragment reacts to the event.
        dialog.dismiss();
        fragment.onProfileEvent(eventName, "false");
    }
}
