/*
 * Opens a WebPageFragment one step deeper than the current fragment: it is set up with an account
 * store made from the context, the value 1 and this fragment, and the hosting activity then shows
 * it in place of the current screen.
 */
package app.main;

import android.view.View;

import app.core.HostCallbacks;
import app.pages.AccountStore;
import app.ui.WebPageFragment;

class CreateFragmentClickListener implements View.OnClickListener {

    final ModuleFragment fragment;

    CreateFragmentClickListener(ModuleFragment container) {
        this.fragment = container;
    }

    @Override
    public void onClick(View v) {

        ModuleFragment bookmarksFragment = new WebPageFragment();
        bookmarksFragment.setup(
                AccountStore.create(fragment.getContext(), 220),
                1,
                fragment
        );
        // The new page is given the next position, while replaceFragment is passed the caller's
        // own position; the cast needs an activity that implements HostCallbacks.
        bookmarksFragment.setPosition(fragment.position + 1);
        ((HostCallbacks) fragment.getActivity()).replaceFragment(
                bookmarksFragment,
                fragment.position,
                true
        );
    }
}
