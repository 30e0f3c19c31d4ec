/*
 * Forwards a click to the cell's ImageLoadedCallback together with the stored icon.
 */
package app.schedule.view;

import android.view.View;
import android.widget.ImageView;

import app.core.ImageLoadedCallback;

/**
 * A tap on a cell's bookmark area hands the bookmark icon to the cell's callback, which toggles
 * the bookmark and redraws the icon.
 */
class BookmarkClickListener implements View.OnClickListener {

    final ImageLoadedCallback callback;
    final ImageView bookmark;

    BookmarkClickListener(ImageLoadedCallback callback, ImageView bookmark) {
        this.callback = callback;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored and the stored icon is passed, so the listener can sit on a
        // larger area than the icon itself.
        callback.onImageLoaded(bookmark);
    }
}
