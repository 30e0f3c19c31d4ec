/*
 * Click listener that asks the owning MenuFragment to show its confirm dialog, whatever view was
 * tapped.
 */
package app.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    SubmitClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showConfirmDialog();
    }
}
