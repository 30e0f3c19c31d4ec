/*
 * Removes the page's progress bar, then passes the fetched JSON to PageFragment.showPageData. That
 * method treats a null result as an error and falls back to the cache.
 */
package app.ui;

import app.task.JsonObjectTask;

import org.json.JSONObject;

class PageLoadTask extends JsonObjectTask {

    final PageFragment page;

    PageLoadTask(PageFragment fragment, String url) {
        super(url);
        page = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        page.removeProgressBar();
        page.showPageData(result);
    }
}
