/*
 * Sets a new SessionListAdapter on the fragment's list view while the fragment has an activity.
 * With no articles it first shows the no-articles message over rootView, and the adapter is still
 * set afterwards.
 */
package app.ui;

import android.view.ViewGroup;

import app.core.Logger;
import app.core.ResourceCache;
import uk.co.zalravan.ibtm.R;

class SetAdapterRunnable implements Runnable {
    final ArticleListFragment fragment;

    SetAdapterRunnable(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            if (fragment.articles.size() == 0) {
                fragment.showMessage((ViewGroup) fragment.rootView,
                        ResourceCache.getInstance(fragment.getContext()).getString(Logger.NO_ARTICLES_MESSAGE),
                        R.drawable.no_data);
            }
            fragment.listView.setAdapter(new SessionListAdapter(fragment));
        }
    }
}
