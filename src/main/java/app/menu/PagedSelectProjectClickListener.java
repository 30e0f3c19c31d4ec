/*
 * Handles a click by asking the hosting activity to log out to the loader, passing the
 * KEY_SELECT_PROJECT key.
 */
package app.menu;

import android.view.View;

class PagedSelectProjectClickListener implements View.OnClickListener {

  final PagedMenuFragment fragment;

  PagedSelectProjectClickListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getActivityHost()
            .logoutToLoader("KEY_SELECT_PROJECT");
  }
}
