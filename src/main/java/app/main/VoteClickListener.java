/*
 * Opens module 550 through the fragment's openModule, with the clicked view's Integer tag as the
 * second argument and null as the third.
 */
package app.main;

import android.view.View;

class VoteClickListener implements View.OnClickListener {

    final ModuleFragment fragment;

    VoteClickListener(ModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openModule(550, (Integer) view.getTag(), null);
    }
}
