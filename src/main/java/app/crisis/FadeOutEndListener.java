/*
 * Finishes deleting a contact once its form has faded out. It detaches this listener from the
 * form's animator so later animations on the form don't run it again. If no stored contacts
 * remain, it rebuilds the trailing rows, and in every case it removes the form row.
 */
package app.crisis;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class FadeOutEndListener extends AnimatorListenerAdapter {
    final ItemDismissClickListener owner;

    FadeOutEndListener(ItemDismissClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.profile.animate().setListener(null).start();

        // With an empty list, the add, import and footer rows are removed and then reattached
        // after headerView4, in that order.
        if (owner.host.storedContacts.length() == 0) {
            owner.host.rowBuilder.removeRow(owner.host.addButton);
            owner.host.rowBuilder.removeRow(owner.host.importContactsButton);
            owner.host.rowBuilder.removeRow(owner.host.footerView);

            owner.host.rowBuilder.attachView(owner.host.headerView4);
            owner.host.rowBuilder.attachView(owner.host.addButton);
            owner.host.rowBuilder.attachView(owner.host.importContactsButton);
            owner.host.rowBuilder.attachView(owner.host.footerView);
        }

        owner.host.rowBuilder.removeRow(owner.profile);
    }
}
