/*
 * Turns any click on the view it is attached to into a submitAcknowledge call on the owning
 * NotificationDialog.
 */
package app.ui2;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final NotificationDialog owner;

    ActionClickListener(NotificationDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.submitAcknowledge();
    }
}
