/*
 * Handles a click in the weather menu by asking the hosting activity to open language selection.
 */
package app.menu;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {

  final WeatherMenuFragment fragment;

  LanguageClickListener(WeatherMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getActivityHost().openLanguageSelection();
  }
}
