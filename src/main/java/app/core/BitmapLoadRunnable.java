/*
 * Runnable that puts an already loaded bitmap into an image view, fading it in while the owning
 * ImageLoader's active flag is set and setting it directly otherwise.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapLoadRunnable implements Runnable {
    final ImageLoader owner;
    Bitmap bitmap;
    ImageView imageView;

    public BitmapLoadRunnable(ImageLoader owner, Bitmap bitmap, ImageView imageView) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // A null bitmap leaves the view unchanged.
        if(this.bitmap != null) {
            if(this.owner.active) {
                BitmapLoader.fadeIn(this.imageView, this.bitmap);
            } else {
                BitmapLoader.setImage(this.imageView, this.bitmap);
            }
        }

    }
}
