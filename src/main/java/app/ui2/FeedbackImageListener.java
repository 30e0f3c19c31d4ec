package app.ui2;

import au.com.welvavan.evie.Views.FeedbackImage;

/**
 * Called when a feedback image is chosen.
 */
public interface FeedbackImageListener {
    void onImageSelected(FeedbackImage image);
}
