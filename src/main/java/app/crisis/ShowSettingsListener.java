/*
 * Creates a LoginDialog with argument 6 and the login title and message labels. It builds the
 * fragment's crisis report at click time and sets it as pendingProfile before showing the dialog.
 */
package app.crisis;

import android.view.View;

import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.LoginDialog;

/**
 * Opens the login dialog with the crisis report of the fragment.
 */
class ShowSettingsListener implements View.OnClickListener {
    final CrisisFragment fragment;

    ShowSettingsListener(CrisisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LoginDialog dialog = new LoginDialog(fragment.getContext(), 6);
        dialog.setMessage(ResourceCache.getInstance(fragment.context3).getLabel(Logger.LOGIN_TITLE), ResourceCache.getInstance(fragment.getContext()).getLabel(Logger.LOGIN_MESSAGE), false);
        dialog.pendingProfile = fragment.buildCrisisReport();
        dialog.show();
    }
}
