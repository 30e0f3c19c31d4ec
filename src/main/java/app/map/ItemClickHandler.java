/*
 * Takes the tapped row's item from the adapter view and, when it is a JSON object, stores it in
 * the fragment's tweet field before calling openTweet.
 */
package app.map;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Opens the tapped tweet.
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {

    final SocialMediaFragment fragment;

    ItemClickHandler(SocialMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other item, null included, is ignored.
        if (!(item instanceof JSONObject))
            return;
        // openTweet takes no argument, so it works from the tweet set here.
        fragment.tweet = (JSONObject) item;
        fragment.openTweet();
    }
}
