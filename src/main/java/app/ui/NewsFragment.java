/*
 * Shows a news feed. populateContent shows a loading state and starts NewsLoadTask, whose callback
 * passes the downloaded JSON array to showNews. showNews renders each entry's headline, time and
 * body, with spacers between entries, or a message when the input is null or empty.
 */
package app.ui;

import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.pages.ContentListBuilder;
import uk.co.zalravan.ibtm.R;

public class NewsFragment extends SwipeRefreshTabFragment {

    final void showNews(JSONArray jSONArray) {
        ContentListBuilder contentListBuilder = new ContentListBuilder(getActivity(), contentContainer);
        contentListBuilder.clear();
        // A null array is treated as a load failure and an empty one as no news. Both show a
        // message and return before finish.
        if (jSONArray == null) {
            showMessage(null, ResourceCache.getInstance(getContext()).getString(Logger.NEWS_ERROR_MESSAGE), R.drawable.no_data);
            return;
        }
        if (jSONArray.length() == 0) {
            showMessage(null, ResourceCache.getInstance(getContext()).getString(Logger.NO_NEWS_MESSAGE), R.drawable.no_data);
            return;
        }
        // A JSONException, e.g. an entry without a body, ends the loop. Entries already added
        // stay, and finish still runs.
        try {
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    if (i2 > 0) {
                        contentListBuilder.addSpacer();
                    }
                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                    contentListBuilder.addHeading(jSONObject.getString("headline"), false, true);
                    contentListBuilder.addSubtitle(jSONObject.getString("time"), true);
                    contentListBuilder.addText(jSONObject.getString("body"));
                }

        } catch (JSONException e) {}

        contentListBuilder.finish();
        // The layout animation runs only on the render where autoLoad is still set; clearing the
        // flag keeps later renders from animating.
        if (autoLoad) {
            contentContainer.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            autoLoad = false;
        }

    }

    @Override
    public void populateContent(RelativeLayout relativeLayout) {
        super.populateContent(relativeLayout);
        showLoading();
        new NewsLoadTask(this, getActivity()).execute(new Void[0]);
    }
}
