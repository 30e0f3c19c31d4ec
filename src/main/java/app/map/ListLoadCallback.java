/*
 * Receives the statuses array from a JsonArrayCallback search for the share text and shows it: the
 * fragment's loading bar is hidden, then each ListView directly inside contentHolder gets a new
 * JsonArrayAdapter over the array.
 */
package app.map;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;

import app.core.JsonArrayAdapter;
import app.core.JsonArrayCallback;

/**
 * Fills the tweet list of SocialMediaFragment with the statuses found for the share text.
 */
class ListLoadCallback extends JsonArrayCallback {

    final SocialMediaFragment fragment;

    ListLoadCallback(SocialMediaFragment fragment, Context context, String query) {
        super(context, query);
        this.fragment = fragment;
    }

    @Override
    public void onStatusesLoaded(JSONArray statuses) {
        // The page may have been closed, or another tab opened, while the search ran.
        if (fragment.getActivity() == null)
            return;
        // The bar is hidden even when no statuses came back, so a failed search does not leave the
        // spinner running.
        fragment.loadingBar.setVisibility(View.GONE);
        if (statuses == null)
            return;
        // Only direct children are scanned: a ListView nested deeper stays empty, and several
        // ListViews would each get their own adapter over the same array.
        for (int i = 0; i < fragment.contentHolder.getChildCount(); i++) {
            View child = fragment.contentHolder.getChildAt(i);
            if (child instanceof ListView)
                ((ListView) child).setAdapter(new JsonArrayAdapter(fragment.getActivity(), statuses));
        }
    }
}
