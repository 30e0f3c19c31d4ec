/*
 * Toggles the paged menu's settings bar, then asks the fragment to return to the loader.
 */
package app.menu;

import android.view.View;

class PagedRefreshClickListener implements View.OnClickListener {

  final PagedMenuFragment fragment;

  PagedRefreshClickListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.toggleSettingsBar();
    fragment.returnToLoader();
  }
}
