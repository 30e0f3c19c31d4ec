/*
 * Click handler for the change-project button; each click asks the activity host to log out to the
 * loader with the select-project key.
 */
package app.menu2;

import android.view.View;

class SelectProjectClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    SelectProjectClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivityHost().logoutToLoader("KEY_SELECT_PROJECT");
    }
}
