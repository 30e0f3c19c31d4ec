package app.ui;

import android.content.Context;

import app.task.JsonArrayTask;

import org.json.JSONArray;

/**
 * Hands the JSON result to the fragment only while it is attached; a null array reaches showNews,
 * which reports an error.
 */
class NewsLoadTask extends JsonArrayTask {
    final NewsFragment fragment;

    NewsLoadTask(NewsFragment newsFragment, Context context) {
        super(context);
        this.fragment = newsFragment;
    }

    @Override
    public void onResult(JSONArray jSONArray) {
        if (this.fragment.getActivity() != null) {
            this.fragment.removeProgressBar();
            this.fragment.showNews(jSONArray);
        }
    }
}
