/*
 * Caches one grid cell's image and description views for reuse by its adapter.
 */
package app.map;

import android.widget.ImageView;
import android.widget.TextView;

class ImageLogViewHolder {

    TextView descView;
    ImageView imageView;
    final ImageLogAdapter adapter;

    ImageLogViewHolder(ImageLogAdapter a) {
        adapter = a;
    }
}
