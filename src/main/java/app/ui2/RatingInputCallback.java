/*
 * Carries no value, so implementers must fetch the new rating themselves.
 */
package app.ui2;

/**
 * Told when the user changes a star rating.
 */
public interface RatingInputCallback {
    void onRatingChanged();
}
