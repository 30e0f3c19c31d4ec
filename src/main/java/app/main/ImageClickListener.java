/*
 * Click handler for the favourites button: it takes the button's first child as the icon and
 * passes it, with the fragment, to setBookmarkIcon.
 */
package app.main;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {

    final ModuleFragment fragment;

    ImageClickListener(ModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The cast throws if the first child is not an ImageView.
        fragment.setBookmarkIcon(
                (ImageView) fragment.favouritesButton.getChildAt(0),
                fragment);
    }
}
