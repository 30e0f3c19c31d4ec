/*
 * Turns a click on any view it is attached to into a call to ProfileFragment.showUnblockDialog.
 */
package app.ui;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    EditClickListener(ProfileFragment parent) {

        this.owner = parent;
    }

    @Override
    public void onClick(View v) {

        owner.showUnblockDialog();
    }
}
