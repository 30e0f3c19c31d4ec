/*
 * Settings callbacks for the main screen. About opens an AboutFragment, and refresh resets the
 * event picker and returns to the loader. Change-event shows a MessageDialog and logs out only if
 * the user confirms. Both dialog buttons dismiss the dialog first, but only confirmChange leaves
 * the screen.
 */
package app.menu2;

import android.view.View;

import app.listeners.SettingsListener;
import app.main.ModuleFragment;
import app.pages.AccountStore;
import app.ui.AboutFragment;
import app.ui2.MessageDialog;

class ChangeEventDialogListener implements SettingsListener {
    final MainScreen screen;

    ChangeEventDialogListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    /**
     * Positive button: the dialog is dismissed before the host logs out, with the select-project
     * key passed to logoutToLoader.
     */
    private void confirmChange(MessageDialog messageDialog, View view) {
        messageDialog.dismiss();
        this.screen.getActivityHost().logoutToLoader("KEY_SELECT_PROJECT");
    }

    /**
     * Negative button: only dismisses the dialog, so the current event stays open.
     */
    private static void cancelChange(MessageDialog messageDialog, View view) {
        messageDialog.dismiss();
    }

    @Override
    public void onAbout() {
        ModuleFragment aboutFragment = new AboutFragment();
        aboutFragment.setup(AccountStore.getDefault(), 0, null);
        this.screen.getCallbacks().replaceFragment(aboutFragment, 1, Boolean.TRUE);
    }

    @Override
    public void onRefresh() {
        this.screen.eventPicker.reset();
        this.screen.returnToLoader();
    }

    @Override
    public void onChangeEvent() {
        MessageDialog messageDialog = new MessageDialog(this.screen.getContext());
        // Label 28 is used as both the title and the confirm button text, and label 40 is the
        // cancel text.
        messageDialog.setTitle(this.screen.config.getLabel(28));
        messageDialog.setMessage("Changing events will require you to re-enter the event code of this event to access it again. Are you sure you want to change events?");
        messageDialog.setPositiveButton(this.screen.config.getLabel(28), view -> this.confirmChange(messageDialog, view));
        messageDialog.setNegativeButton(this.screen.config.getLabel(40), view -> {
            ChangeEventDialogListener.cancelChange(messageDialog, view);
        });
        messageDialog.show();
    }

    @Override
    public void openTemplate46() {
        this.screen.handleIntentResult(46, 1);
    }
}
