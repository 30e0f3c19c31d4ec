/*
 * Handles a click by toggling the paged menu fragment's settings bar open or closed.
 */
package app.menu;

import android.view.View;

class ToggleMenuButtonClickListener implements View.OnClickListener {

  final PagedMenuFragment fragment;


  ToggleMenuButtonClickListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.toggleSettingsBar();
  }
}
