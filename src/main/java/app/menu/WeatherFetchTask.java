/*
 * Fetches weather JSON for the weather menu and turns the reply into a one-line summary. A null
 * result or any JSONException puts the error label into the fragment's weather text. Otherwise the
 * summary is shown there and also stored in the fragment's weatherSummary, so later view creations
 * can reuse it without another fetch.
 */
package app.menu;

import org.json.JSONException;
import org.json.JSONObject;

import app.task.JsonObjectTask;

import app.core.Logger;
import app.core.ResourceCache;

class WeatherFetchTask extends JsonObjectTask {

  final WeatherMenuFragment fragment;

  WeatherFetchTask(WeatherMenuFragment fragment, String url) {
    super(url);
    this.fragment = fragment;
  }

  @Override
  public void onObjectLoaded(JSONObject result) {
    if (result == null) {
      fragment.weatherText
        .setText(ResourceCache
          .getInstance(fragment.getActivity())
          .getLabel(Logger.WEATHER_ERROR_LABEL));
    }
    else {
      try {
        // Only the first entry of the weather array is used. An empty array or a missing key
        // throws JSONException, which lands in the error branch below.
        JSONObject weather    = result.getJSONArray("weather").getJSONObject(0);
        JSONObject coordinate = result.getJSONObject("main");
        // Kelvin to Celsius
        float temp            = (float) (coordinate.getDouble("temp") - 273.15);
        // The (int) cast truncates toward zero. A temperature of 294.0 K gives 20.85 and shows as
        // 20°C, while 272.65 K gives -0.5 and shows as 0°C.
        String description    = ResourceCache
              .getInstance(fragment.getContext())
              .getResourceString(11, 1, 1)
            + " " + (int) temp + "\u00b0C - " + weather.getString("description");

        // Stored before display so loadWeather can show the same line later without a new request.
        fragment.weatherSummary = description;
        fragment.weatherText.setText(description);
      }
      catch (JSONException jse) {
        fragment.weatherText
          .setText(ResourceCache
            .getInstance(fragment.getActivity())
            .getLabel(Logger.WEATHER_ERROR_LABEL));
      }
    }
  }
}
