/*
 * JSON array task that reports back to a NewsFragment. On load it acts only while the fragment
 * still has an activity: it removes the progress bar and then calls showNews, which treats a null
 * array as an error.
 */
package app.ui;

import android.content.Context;

import app.core.ResourceCache;
import app.task.JsonArrayTask;

import org.json.JSONArray;

class NewsLoadTask extends JsonArrayTask {
    final NewsFragment fragment;

    NewsLoadTask(NewsFragment newsFragment, Context context) {
        // The feed URL is the module's resource 2, as for EventsFragment.
        super(ResourceCache.getInstance(context).getResourceStringFor(newsFragment, 2));
        this.fragment = newsFragment;
    }

    @Override
    public void onArrayLoaded(JSONArray jSONArray) {
        if (this.fragment.getActivity() != null) {
            this.fragment.removeProgressBar();
            this.fragment.showNews(jSONArray);
        }
    }
}
