/*
 * Handles a click in the paged menu by building an about fragment set up for the current account.
 * It then asks the paged menu fragment's callbacks to swap that fragment in.
 */
package app.menu;

import android.view.View;

import app.ui.AboutFragment;
import app.pages.AccountStore;
import app.main.ModuleFragment;

class PagedAboutClickListener implements View.OnClickListener {

  final PagedMenuFragment fragment;

  PagedAboutClickListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ModuleFragment aboutFragment = new AboutFragment();
    aboutFragment.setup(AccountStore.getCurrent(), 0, null);
    fragment.getCallbacks().replaceFragment(aboutFragment, 0, true);
  }
}
