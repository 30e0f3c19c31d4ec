/*
 * Handles a click in the paged menu by asking the hosting activity to open language selection.
 */
package app.menu;

import android.view.View;

class PagedLanguageClickListener implements View.OnClickListener {

  final PagedMenuFragment fragment;

  PagedLanguageClickListener(PagedMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getActivityHost().openLanguageSelection();
  }
}
