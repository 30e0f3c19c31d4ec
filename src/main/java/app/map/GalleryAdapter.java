/*
 * Supplies the gallery grid with one square thumbnail per item of the owner's mediaArray. The
 * array is read on every call, so the fragment shows new media by replacing the array and setting
 * a new adapter.
 */
package app.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

/**
 * Square thumbnails of the gallery's comment media.
 */
class GalleryAdapter extends BaseAdapter {

    final GalleryFragment owner;

    GalleryAdapter(GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // No media yet counts as an empty grid.
        return owner.mediaArray == null ? 0 : owner.mediaArray.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null for an index out of range instead of throwing.
        return owner.mediaArray.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; only new views get the 110 dp square size and the
        // centre crop.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(owner.getActivity());
            int size = AppUtils.dpToPx(110, owner.getActivity());
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        JSONObject item = (JSONObject) getItem(position);
        // The project id and the item's location are formatted into the comment-media URL; a
        // missing item gives an empty location.
        String url = String.format(Locale.ENGLISH, ApiUrls.commentMediaUrl + "%s",
                ResourceCache.getInstance(owner.getActivity()).projectId,
                item == null ? "" : item.optString("location"));
        // Picasso shows the blank thumbnail while loading, then resizes the image to 300 by 300
        // with a centre crop before it fills the square view.
        Picasso.get().load(url).placeholder(R.drawable.blank_thumbnail).resize(300, 300).centerCrop().into(image);
        return image;
    }
}
