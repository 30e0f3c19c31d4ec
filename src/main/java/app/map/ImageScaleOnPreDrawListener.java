/*
 * A pre-draw hook that scales the fragment's empty-state image to half of the observed view's
 * measured width and height.
 */
package app.map;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.core.BitmapLoader;
import uk.co.zalravan.ibtm.R;

class ImageScaleOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final View view;
	final ImageLogFragment fragment;

	ImageScaleOnPreDrawListener(ImageLogFragment fragment, View view) {
		this.view = view;
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw() {
		// Removing itself first makes the scaling happen on the first draw only; returning true
		// lets that draw go ahead.
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		ImageView imageView = (ImageView) fragment.emptyView.findViewById(R.id.image_log_no_images_image);
		BitmapLoader.scaleImage(imageView, 0.5f, new int[] {view.getWidth(), view.getHeight()});
		return true;
	}
}
