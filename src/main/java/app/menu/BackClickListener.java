/*
 * Handles a click by asking the paged menu fragment to refresh its badges.
 */
package app.menu;

import android.view.View;

class BackClickListener implements View.OnClickListener {

  final PagedMenuFragment fragment;


  BackClickListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.refreshBadges();
  }
}
