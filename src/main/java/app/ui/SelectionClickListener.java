/*
 * Opens the forecast whose index is stored as the clicked view's Integer tag.
 */
package app.ui;

import android.view.View;

class SelectionClickListener implements View.OnClickListener {
    final ForecastFragment owner;

    SelectionClickListener(ForecastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openForecast((Integer) v.getTag());
    }
}
