/*
 * Feed load callback for ArticleListFragment. Errors are ignored. On success, while the fragment
 * has an activity, it posts FinishRunnable to the UI thread and passes the list to setArticles.
 */
package app.ui;

import java.util.List;

import app.feed.LoadCallback;

class SessionLoadCallback implements LoadCallback {
    final ArticleListFragment fragment;

    SessionLoadCallback(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onLoaded(List list) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new FinishRunnable(this));
            fragment.setArticles(list);
        }
    }
}
