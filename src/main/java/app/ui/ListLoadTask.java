package app.ui;

import android.content.Context;

import app.core.JsonArrayAdapter;
import app.core.JsonArrayCallback;

import org.json.JSONArray;

/**
 * Callback for a JSON array request that fills its owner's list. If the fragment is detached it
 * does nothing. Otherwise it removes the progress bar, and leaves the list unchanged when the
 * array is null.
 */
class ListLoadTask extends JsonArrayCallback {

    final ListLoaderFragment owner;

    ListLoadTask(ListLoaderFragment owner, Context context, String url) {
        super(context,url);

        this.owner = owner;
    }

    @Override
    public void onStatusesLoaded(JSONArray array) {

        // A null activity means the fragment is detached, and the adapter below needs a context.
        if (owner.getActivity()==null){
            return;
        }

        owner.removeProgressBar();

        if (array == null ) {

            return;
        }

        // Populate the list view with array details.
        owner.listView.setAdapter(new JsonArrayAdapter(owner.getActivity(), array));
    }

}
