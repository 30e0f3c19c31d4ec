/*
 * Five-star rating input. setStarStyle or configure stores drawables and colours, then buildStars,
 * build or createStars creates the star views and paints them. A style set after building only
 * shows on the next rating change or rebuild. A tap sets the rating to the star's 1-based
 * position, repaints and notifies the RatingInputCallback, and getData, isValid and reset read or
 * clear that same rating.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.RemoteDataSource;
import app.ui2.RatingInputCallback;

/**
 * Row of stars; tapping star n sets the rating to n. A rating of 0 means nothing chosen yet.
 */
public class StarRatingBar extends LinearLayout implements RemoteDataSource {
    private static final int STAR_COUNT = 5;
    /**
     * Star side in dp; at density 2 a star is 80px square with 8px margins.
     */
    private static final int STAR_SIZE_DP = 40;

    private int emptyRes;
    private int selectedRes;
    private int selectedColour;
    private int emptyColour;
    /**
     * Count of filled stars, from 0 to STAR_COUNT.
     */
    private int rating = 0;
    private RatingInputCallback listener;

    public StarRatingBar(Context context) {
        super(context);
        init();
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Drawables and colours for chosen and not chosen stars; build() applies them.
     */
    public void setStarStyle(int emptyRes, int selectedRes, int selectedColour, int emptyColour) {
        this.emptyRes = emptyRes;
        this.selectedRes = selectedRes;
        this.selectedColour = selectedColour;
        this.emptyColour = emptyColour;
    }

    public void configure(int emptyRes, int selectedRes, int selectedColour, int emptyColour) {
        setStarStyle(emptyRes, selectedRes, selectedColour, emptyColour);
    }

    public void buildStars() {
        removeAllViews();
        int size = Math.round(STAR_SIZE_DP * getResources().getDisplayMetrics().density);
        // Margin is a tenth of the star side, applied to all four edges.
        int margin = size / 10;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            star.setLayoutParams(params);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // 1-based value for the star at index i, so the first star gives rating 1.
            final int value = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                    if (listener != null) {
                        listener.onRatingChanged();
                    }
                }
            });
            addView(star);
        }
        updateStars();
    }

    public void build() {
        buildStars();
    }

    public void createStars() {
        buildStars();
    }

    private void setRating(int value) {
        rating = value;
        updateStars();
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Stars before the rating are filled: e.g. rating 3 fills indexes 0 to 2 and leaves 3
            // and 4 empty.
            if (i < rating) {
                star.setImageResource(selectedRes);
                // SRC_IN paints the colour inside the drawable's shape, so one drawable can show
                // either colour.
                star.setColorFilter(selectedColour, PorterDuff.Mode.SRC_IN);
            } else {
                star.setImageResource(emptyRes);
                star.setColorFilter(emptyColour, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public void setOnInputListener(RatingInputCallback listener) {
        this.listener = listener;
    }

    /** Number of stars chosen, 0 when none. */
    public int getSelectedIndex() {
        return rating;
    }

    public int getAnswer() {
        return rating;
    }

    @Override
    public String getData() {
        // E.g. "3" for three stars, or "0" while unrated, which isValid rejects.
        return Integer.toString(rating);
    }

    @Override
    public boolean isValid() {
        return rating > 0;
    }

    @Override
    public void reset() {
        // Unlike a tap, reset does not notify the listener.
        setRating(0);
    }
}
