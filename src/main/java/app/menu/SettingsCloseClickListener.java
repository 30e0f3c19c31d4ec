/*
 * Cancel-icon handler for the weather menu. It calls toggleSettingsBar, which closes the settings
 * bar when it is open.
 */
package app.menu;

import android.view.View;

class SettingsCloseClickListener implements View.OnClickListener {

  final WeatherMenuFragment fragment;

  SettingsCloseClickListener(WeatherMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.toggleSettingsBar();
  } // eo onClick.
}
