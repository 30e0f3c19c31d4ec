/*
 * Forwards each rating change from the star bar to the widget's input listener.
 */
package app.interactive;

import app.ui2.RatingInputCallback;

class RatingChangeListener implements RatingInputCallback {

    final RatingAnswerWidget owner;

    RatingChangeListener(RatingAnswerWidget widget) {
        owner = widget;
    }

    @Override
    public void onRatingChanged() {
        owner.listener.onInput();
    }
}
