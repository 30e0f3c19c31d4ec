/*
 * Turns any click on its view into a submitAcknowledge call on the owning NotificationDialog.
 */
package app.ui2;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {
    final NotificationDialog owner;

    OwnerClickListener(NotificationDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.submitAcknowledge();
    }
}
