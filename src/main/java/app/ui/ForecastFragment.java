/*
 * A weather screen with two modes. A list instance with no forecasts yet shows a loading state and
 * starts ListLoadCallback2 on its items; once forecasts is set, showForecastList draws one card
 * per entry with a details button. openForecast pushes a second instance holding one forecast,
 * which populateContent renders as a day-by-day list instead. forecasts and items are read by the
 * same index, so they must stay aligned.
 */
package app.ui;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.FormatUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleItem;
import app.pages.AccountStore;
import app.pages.ContentListBuilder;
import app.pages.TemplateConfig;

public class ForecastFragment extends SwipeRefreshTabFragment {
    /**
     * One JSON forecast per item, in items order. It is null until set, and while null
     * populateContent starts the load.
     */
    ArrayList forecasts;
    /**
     * Set only through setForecast. When present, the fragment renders this forecast's daily data
     * and ignores forecasts.
     */
    JSONObject currentForecast;

    /**
     * Renders each daily.data entry as a weekday name, a summary and a min/max/humidity card, with
     * dividers between days but not after the last.
     */
    private void showDailyForecast() {
        ContentListBuilder contentListBuilder = new ContentListBuilder(getActivity(), this.contentContainer);
        contentListBuilder.reset();
        try {
            JSONArray days = this.currentForecast.getJSONObject("daily").getJSONArray("data");
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // offset is in hours and time in Unix seconds, so (time + offset * 3600) * 1000 gives
            // shifted milliseconds, and formatting them in GMT yields the local weekday. Example:
            // an offset of -5.0 subtracts 18000 s before conversion.
            double offsetHours = this.currentForecast.getDouble("offset");
            int i = 0;
            while (i < days.length()) {
                JSONObject day = days.getJSONObject(i);
                contentListBuilder.addTitleText(dayFormat.format(new Date((long) ((day.getLong("time") + (offsetHours * 60.0d * 60.0d)) * 1000.0d))), false, true);
                contentListBuilder.addSubtitle(day.getString("summary"), true);
                String values = String.format("%s\n%s\n%s", FormatUtils.formatTemperature(day.getString("temperatureMin")), FormatUtils.formatTemperature(day.getString("temperatureMax")), FormatUtils.formatPercent(day.getDouble("humidity")));
                contentListBuilder.addWeatherCard(inflater, "Min:\nMax:\nHumidity:  ", values, FormatUtils.getWeatherIcon(day.getString("icon")));
                if (i < days.length() - 1) {
                    contentListBuilder.addDivider();
                }
                i++;
            }
        } catch (JSONException unused) {
            contentListBuilder.addTitleText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_FORECAST_UNAVAILABLE), false, true);
        }
        contentListBuilder.showItems();
    }

    /**
     * Builds a detail fragment for the child template with the i-th forecast and the i-th item's
     * module id, then pushes it one position deeper. When the child template is not found, nothing
     * happens.
     */
    final void openForecast(int i) {
        TemplateConfig f = AccountStore.getTemplate(getActivity(), this.template.childTemplateId);
        if (f != null) {
            JSONObject forecast = (JSONObject) this.forecasts.get(i);
            ForecastFragment forecastFragment = new ForecastFragment();
            forecastFragment.setup(f, ((ModuleItem) this.items.get(i)).getModuleId(), null);
            forecastFragment.setForecast(forecast);
            getHostActivity().replaceFragment(forecastFragment, this.position + 1, Boolean.TRUE);
        }
    }

    @Override
    public void populateContent(RelativeLayout relativeLayout) {
        super.populateContent(relativeLayout);
        if (this.currentForecast != null) {
            showDailyForecast();
        } else if (this.forecasts == null) {
            showLoading();
            new ListLoadCallback2(this, getActivity(), this.items).execute(new Void[0]);
        } else {
            showForecastList();
        }
    }

    public void showForecastList() {
        // Returns when the fragment has no activity, since building the views needs one.
        if (getActivity() == null) {
            return;
        }
        ContentListBuilder contentListBuilder = new ContentListBuilder(getActivity(), this.contentContainer);
        contentListBuilder.reset();
        // Needs at least one forecast; a null or empty list falls through to the no-forecast
        // label.
        if (this.forecasts != null && this.forecasts.size() >= 1) {
            try {
                SelectionClickListener selectionClickListener = new SelectionClickListener(this);
                ResourceCache resources = ResourceCache.getInstance(getActivity());
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (int i = 0; i < this.forecasts.size(); i++) {
                    JSONObject forecast = (JSONObject) this.forecasts.get(i);
                    JSONObject current = forecast.getJSONObject("currently");
                    // Today's min and max come from the first daily entry, and the current
                    // temperature from currently.
                    JSONObject today = forecast.getJSONObject("daily").getJSONArray("data").getJSONObject(0);
                    String label = ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_CURRENT);
                    String captions = label + "  \n" + (ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_MIN) + "\n") + (ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_MAX));
                    String values = String.format("%s\n%s\n%s", FormatUtils.formatTemperature(current.getString("temperature")), FormatUtils.formatTemperature(today.getString("temperatureMin")), FormatUtils.formatTemperature(today.getString("temperatureMax")));
                    contentListBuilder.addTitleText(resources.getResourceString(this.template.childTemplateId, forecast.getInt("moduleId"), 1), false, true);
                    contentListBuilder.addSubtitle(current.getString("summary"), true);
                    contentListBuilder.addWeatherCard(inflater, captions, values, FormatUtils.getWeatherIcon(current.getString("icon")));
                    // The details button is tagged with index i, matching the positions that
                    // openForecast reads.
                    contentListBuilder.addButton(inflater, resources.getLabel(Logger.LABEL_DETAILS), Integer.valueOf(i), "bi_13.png", selectionClickListener);
                    contentListBuilder.addDivider();
                }
                contentListBuilder.addButton(inflater, ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_WEATHER_LINK), null, "bi_34.png", new WeatherLinkClickListener(this));
                contentListBuilder.showItems();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // The no-forecast label is added and shown on this path.
        contentListBuilder.addTitleText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_NO_FORECASTS), false, true);
        contentListBuilder.showItems();
    }

    public void setForecast(JSONObject forecast) {
        this.currentForecast = forecast;
    }
}
