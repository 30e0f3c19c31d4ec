package app.core;

import android.widget.ImageView;

/**
 * One pending download: the image URL and the ImageView that should show the image once the worker
 * fetches it.
 */
class ImageRequest2 {
    final ImageLoader loader;
    public String url;
    public ImageView view;

    public ImageRequest2(ImageLoader imageLoader,final String url, final ImageView view) {
        super();
        loader = imageLoader;

        this.url = url;
        this.view = view;
    }
}
