/*
 * On click, opens a fixed forecast web address through IntentHelper.openFile using the owner's
 * activity.
 */
package app.ui;

import android.view.View;

import app.core.IntentHelper;

class WeatherLinkClickListener implements View.OnClickListener {
    final ForecastFragment owner;

    WeatherLinkClickListener(ForecastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        IntentHelper.openFile(owner.getActivity(), "http://forecast.io/");
    }
}
