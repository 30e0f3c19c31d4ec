/*
 * Click listener that makes its ProfileFragment show the block dialog on every tap.
 */
package app.ui;

import android.view.View;

class DetailClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    DetailClickListener(ProfileFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showBlockDialog();
    }
}
