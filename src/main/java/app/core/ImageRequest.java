/*
 * Holds one pending image load: the URL to fetch, the ImageView it targets, and the BitmapLoader
 * it belongs to.
 */
package app.core;

import android.widget.ImageView;

class ImageRequest {
    final BitmapLoader loader;

    public String url;

    public ImageView imageView;

    public ImageRequest(BitmapLoader bitmapLoader, String url, ImageView imageView) {
        this.loader = bitmapLoader;
        this.url = url;
        this.imageView = imageView;
    }
}
