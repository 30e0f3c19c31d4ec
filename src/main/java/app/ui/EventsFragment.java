/*
 * Shows a list of events loaded from a resource URL. populateContent shows a loading state and
 * starts an ArrayCallback for that URL. showEvents turns a JSON array of events into blocks, each
 * with a name, a formatted date or date range, and a web-link button registered with this fragment
 * as its listener. onClick reads the clicked view's tag as a URL string and opens it. Missing,
 * empty and malformed data each end in a message instead of a normal list.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.pages.ContentListBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public class EventsFragment extends SwipeRefreshTabFragment implements View.OnClickListener {

	@Override
	public void populateContent(RelativeLayout parentLayout) {
		super.populateContent(parentLayout);
		// Resource string 2 of this fragment's template and module is used as the events API URL.
		String apiUrl = ResourceCache.getInstance(getHostContext()).getResourceString(template.templateId, moduleId, 2);
		showLoading();
		new ArrayCallback(this, apiUrl, true).execute();
	}

	@Override
	public void onClick(View view) {
		// open URL
		try {
			// Any failure, including a tag that is not a String or an error while opening, shows a
			// short click-error toast.
			String url = (String)view.getTag();
			IntentHelper.openFile(getHostContext(), url);
		} catch (Exception e) {
			Toast.makeText(getHostContext(), ResourceCache.getInstance(getAppContext()).getLabel(Logger.LABEL_CLICK_ERROR), Toast.LENGTH_SHORT).show();
		}
	}

	final void showEvents(JSONArray events) {
		// Stops when there is no host context, because the builder, inflater and labels all need
		// it.
		if (getHostContext() == null) {
			return;
		}
		// A null array gets the no-results label, while an empty array gets label 6. Both show the
		// no-data image.
		if (events == null) {
			showMessage(null, ResourceCache.getInstance(getAppContext()).getLabel(Logger.LABEL_NO_RESULTS), R.drawable.no_data);
			return;
		}
		if (events.length() == 0) {
			showMessage(null, ResourceCache.getInstance(getAppContext()).getLabel(6), R.drawable.no_data);
			return;
		}
		ContentListBuilder contentBuilder = new ContentListBuilder(getHostContext(), contentContainer);
		contentBuilder.reset();
		LayoutInflater inflater = getHostContext().getLayoutInflater();

		try {
			// Dates arrive as year-month-day and are shown as weekday, month, day and year. The
			// English locale keeps day and month names the same whatever the device language is.
			SimpleDateFormat sourceDatePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			SimpleDateFormat resultDatePattern = new SimpleDateFormat("EEE MMM d, yyyy", Locale.ENGLISH);
			JSONObject event;
			for (int i = 0; i < events.length(); i++) {
				// Dividers go between events, never before the first one.
				if (i > 0) {
					contentBuilder.addDivider();
				}
				event = events.getJSONObject(i);
				contentBuilder.addSectionText(event.getString("EventName"), false, true);

				Date fromDate = sourceDatePattern.parse(event.getString("StartDate"));
				Date toDate = sourceDatePattern.parse(event.getString("EndDate"));
				// Equal start and end dates show one formatted date. Different dates are joined as
				// "start - end".
				if (fromDate.equals(toDate)) {
					contentBuilder.addSubtitle(resultDatePattern.format(fromDate), true);
				} else {
					contentBuilder.addSubtitle(String.format("%s - %s", resultDatePattern.format(fromDate), resultDatePattern.format(toDate)), true);
				}
				contentBuilder.addButton(inflater, ResourceCache.getInstance(getAppContext()).getLabel(Logger.LABEL_WEB_LINK), event.getString("WebLink"), "bi_5.png", this);
			}
		} catch (JSONException eJ) {
			// A JSON or date parse error stops the loop and appends a load-error title after the
			// events already added, so a partial list still shows.
			contentBuilder.addTitleText(ResourceCache.getInstance(getAppContext()).getLabel(Logger.LABEL_LOAD_ERROR), false, true);
		} catch (ParseException eP) {
			contentBuilder.addTitleText(ResourceCache.getInstance(getAppContext()).getLabel(Logger.LABEL_LOAD_ERROR), false, true);
		}
		contentBuilder.showItems();
		// The layout animation is applied only while autoLoad is set. The flag is then cleared, so
		// later rebuilds render without it.
		if (autoLoad) {
			LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getHostContext(), R.anim.table_layout);
			contentContainer.setLayoutAnimation(animationController);
			autoLoad = false;
		}
	}
}
