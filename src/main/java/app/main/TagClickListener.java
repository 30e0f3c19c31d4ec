/*
 * Click handler that passes the clicked view's Integer tag to the fragment's dispatchAction; a tag
 * that isn't an Integer throws.
 */
package app.main;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    final ModuleFragment fragment;

    TagClickListener(ModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dispatchAction((Integer) view.getTag());
    }
}
