/*
 * When run, shows the no-data drawable in the image view given at construction. The gallery
 * fragment reference is held but not read here.
 */
package app.map;

import android.widget.ImageView;

import uk.co.zalravan.ibtm.R;

class NoDataImageRunnable implements Runnable {

    final ImageView imageView;
    final GalleryFragment owner;

    NoDataImageRunnable(GalleryFragment o, ImageView v) {
        imageView = v;
        owner = o;
    }

    @Override
    public void run() {
        imageView.setImageResource(R.drawable.no_data);
    }
}
