/*
 * Counts taps on an image in the gallery fragment's shared loadAttempts field and shows the
 * placeholder on the target view each time the count reaches three.
 */
package app.map;

import android.view.View;
import android.widget.ImageView;

class TapCounterClickListener implements View.OnClickListener {
    final ImageView imageView;
    final GalleryFragment owner;

    TapCounterClickListener(GalleryFragment o, ImageView v) {
        imageView = v;
        owner = o;
    }

    @Override
    public void onClick(View v) {
        // every third tap resets the counter and shows the placeholder
        ++owner.loadAttempts;
        // The test is strict equality. For example, counts of 1 and 2 do nothing, 3 resets the
        // count to 0 and shows the placeholder, and a count already above 3 keeps rising without a
        // reset.
        if (owner.loadAttempts == 3) {
            owner.loadAttempts = 0;
            owner.showPlaceholder(imageView);
        }
    }
}
