/*
 * One-shot pre-draw hook that loads the main screen's header image with Picasso once the view is
 * about to be drawn, fitted to that view by FitToViewTransform.
 */
package app.menu2;

import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;

import app.core.ApiUrls;
import app.core.FitToViewTransform;

class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MainScreen screen;

    ImagePreDrawListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistered first so the load runs only once; returning false cancels this drawing
        // pass.
        this.screen.headerImage.getViewTreeObserver().removeOnPreDrawListener(this);
        String imagePath = this.screen.config.getImageUrl(2, 1, 120);
        Picasso.get().load(ApiUrls.imagesUrl + imagePath).transform(new FitToViewTransform(this.screen.headerImage)).into(this.screen.headerImage);
        return false;
    }
}
