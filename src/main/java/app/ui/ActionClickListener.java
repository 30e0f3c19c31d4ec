/*
 * Click listener that asks AccountStore to open page 70 for the owning MenuFragment, passing its
 * activity, host activity and current position.
 */
package app.ui;

import android.view.View;

import app.pages.AccountStore;

class ActionClickListener implements View.OnClickListener {

    final MenuFragment owner;

    ActionClickListener(MenuFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View view) {
        AccountStore.openPage(owner.getActivity(), owner.getHostActivity(),
                70, 1, null, owner, owner.position, 0);
    }
}
