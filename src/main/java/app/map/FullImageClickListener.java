package app.map;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.SharedUI.FullImageActivity;

import java.util.Locale;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.ResourceCache;

/**
 * Opens the tapped gallery item full screen; the URL is the media base format filled with the
 * project id, followed by the item's "location".
 */
class FullImageClickListener implements AdapterView.OnItemClickListener
{
    final GalleryFragment owner;

    FullImageClickListener(GalleryFragment o) {
        owner = o;
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent i = new Intent(owner.getActivity(), FullImageActivity.class);
            // commentMediaUrl must hold exactly one format slot for the project id, since "%s" for
            // the location is appended after it.
            String url = String.format(Locale.ENGLISH,
                    ApiUrls.commentMediaUrl + "%s",
                    ResourceCache.getInstance(owner.getActivity()).projectId,
                    ((JSONObject) owner.mediaArray.get(position)).getString("location"));
            i.putExtra("imageUrl", url);
            owner.getActivity().startActivity(i);
        } catch (Exception ignored) { }
    }
}
