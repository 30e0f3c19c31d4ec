/*
 * Forecast loading task bound to a forecast fragment. When forecasts arrive, it removes the
 * progress bar, stores the list on the fragment and then shows it, in that order.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;

import app.task.ForecastTask;

class ListLoadCallback2 extends ForecastTask {
    final ForecastFragment owner;

    ListLoadCallback2(ForecastFragment owner, Context context, ArrayList params) {
        super(context, params);
        this.owner = owner;
    }

    @Override
    public void onForecastsLoaded(ArrayList forecasts) {
        owner.removeProgressBar();
        owner.forecasts = forecasts;
        owner.showForecastList();
    }
}
