/*
 * Gear-icon handler for the weather menu. It opens or closes the settings bar through
 * toggleSettingsBar.
 */
package app.menu;

import android.view.View;

class SettingsToggleClickListener implements View.OnClickListener {

  final WeatherMenuFragment fragment;

  SettingsToggleClickListener(WeatherMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.toggleSettingsBar();
  } // eo onClick.
}
