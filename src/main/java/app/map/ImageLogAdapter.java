/*
 * Adapts a list of image log entries to grid cells, each showing a local image file and its
 * description. Cells are inflated once and then recycled, with a holder object kept in each view's
 * tag to avoid repeated view lookups. Images load through Picasso from file URIs built from each
 * entry's address.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import uk.co.zalravan.ibtm.R;

class ImageLogAdapter extends BaseAdapter {

    private Context context;
    private ArrayList items;
    final ImageLogFragment owner;

    public ImageLogAdapter(ImageLogFragment o, final Context c, final ArrayList i) {
        super();
        owner = o;
        context = c;
        items = i;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid rather than throwing.
        if(items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must rely on the position rather than the id.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageLogViewHolder h;
        View v = convertView;
        // With no recycled view, a cell is inflated and its holder stored as the tag. Otherwise
        // the stored holder is reused, so it is only filled once per view.
        if (v == null) {
        	// The context must be an Activity, or this cast throws.
        	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            v = inflater.inflate(R.layout.image_log_view_container, parent, false);
            h = new ImageLogViewHolder(this);
            h.imageView = (ImageView) v.findViewById(R.id.img_log_imgview);
            h.descView = (TextView) v.findViewById(R.id.img_log_desc_view);
            v.setTag(h);
        } else
        	h = (ImageLogViewHolder) v.getTag();

        // The list must hold ImageLogEntry objects, or this cast throws.
        ImageLogEntry e = (ImageLogEntry) items.get(position);

        File imgFile = new File(e.getAddress());
        Uri uri = Uri.fromFile(imgFile);
        // Picasso shows the blank thumbnail until the file loads, then centre-crops the image to
        // 300 by 300 pixels. Loading into a recycled cell replaces the image left there by an
        // earlier row.
        Picasso.get()
            .load(uri)
            .centerCrop()
            .resize(300, 300)
            .placeholder(R.drawable.blank_thumbnail)
            .into(h.imageView);
        h.descView.setText(e.getDescription());

        return v;
    }
}
