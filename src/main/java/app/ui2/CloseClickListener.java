/*
 * Dismisses the owning NotificationDialog on any click of the view it is attached to.
 */
package app.ui2;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NotificationDialog owner;

    CloseClickListener(NotificationDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
