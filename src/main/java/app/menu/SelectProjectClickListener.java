/*
 * Handles a click in the weather menu by asking the hosting activity to log out to the loader,
 * passing the KEY_SELECT_PROJECT key.
 */
package app.menu;

import android.view.View;

class SelectProjectClickListener implements View.OnClickListener {

  final WeatherMenuFragment fragment;

  SelectProjectClickListener(WeatherMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getActivityHost()
      .logoutToLoader("KEY_SELECT_PROJECT");
  }
}
