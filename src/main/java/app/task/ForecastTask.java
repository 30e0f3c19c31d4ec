/*
 * Fetches a weather forecast for each module item in the background and passes the collected JSON
 * replies to onForecastsLoaded on the main thread. For each item, two ResourceCache strings fill
 * the two coordinate slots of the request URL. Each reply is tagged with its item's moduleId.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.AppUtils;

import app.module.ModuleItem;

public abstract class ForecastTask extends AsyncTask<Void, Void, Void> {

	Context context;
	ArrayList locations;
	/**
	 * Null when delivered if an exception happens before the list is created.
	 */
	ArrayList results;
	
	public ForecastTask(Context ctx, ArrayList locations) {
		this.context = ctx;
		this.locations = locations;
	}
	
	protected Void fetchForecasts(Void... params) {
		try {			
			// GET: https://api.forecast.io/forecast/APIKEY/LATITUDE,LONGITUDE

            ResourceCache cache = ResourceCache.getInstance(context);
			results = new ArrayList();
			Iterator it = locations.iterator();
			
			while (it.hasNext()) {
				ModuleItem item = (ModuleItem)it.next();
				// Locale.ENGLISH keeps the formatted URL the same whatever the device locale.
				String url = String.format(Locale.ENGLISH, "https://api.forecast.io/forecast/YOUR_FORECAST_API_KEY/%s,%s?units=si&exclude=[minutely,hourly,flags]", 
						cache.getResourceString(item.getTemplateId(), item.getModuleId(), 120),
						cache.getResourceString(item.getTemplateId(), item.getModuleId(), 121));
				JSONObject result = AppUtils.fetchJson(app.core.ApiUrls.external(url));
				if (result != null) { 
					// The moduleId tag lets the receiver match each forecast to its item; null
					// replies are dropped, so results can be shorter than locations.
					result.put("moduleId", item.getModuleId());
					results.add(result);
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, and the forecasts gathered so far are still delivered.
			Log.i("NOVAAPP", e.getMessage());
		}


		return null;
	}
	
	protected void deliverResult(Void result)
	{
		onForecastsLoaded(results);
	}

    public abstract void onForecastsLoaded(ArrayList results);

	@Override protected Void doInBackground(Void... params) { return fetchForecasts(params); }
	@Override protected void onPostExecute(Void result) { deliverResult(result); }
}
