/*
 * Handles a click in the weather menu by toggling its settings bar and then asking it to return to
 * the loader.
 */
package app.menu;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

  final WeatherMenuFragment fragment;

  RefreshClickListener(WeatherMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.toggleSettingsBar();
    fragment.returnToLoader();
  }
}
