/*
 * Handles a click by toggling the paged menu fragment's settings bar open or closed, the same
 * action as the menu button listener.
 */
package app.menu;

import android.view.View;

class ToggleMenuClickListener implements View.OnClickListener {

  final PagedMenuFragment fragment;


  ToggleMenuClickListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.toggleSettingsBar();
  }
}
