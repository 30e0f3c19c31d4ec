package app.core;

import android.widget.ImageView;

/** Simple callback upon image loading completion */
public interface ImageLoadedCallback {
   /** Called after image load completed */
   void onImageLoaded(ImageView view);
}
