/*
 * Toggles a profile's favourite state on click. It reads the stored flag from SessionRepository,
 * repaints the button's first child image to match the new state, then stores the inverted flag
 * for the same user id.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.core.BitmapLoader;
import app.core.SessionRepository;

import uk.co.zalravan.ibtm.R;

class BookmarkClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    BookmarkClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // toggle bookmark icon and stored state
        boolean oldState = SessionRepository.isFavourite(fragment.getHostContext(), fragment.userId);
        // A user who was a favourite gets the plain bookmark drawable. A new favourite gets the
        // same drawable loaded through BitmapLoader with settings colour 11.
        if (oldState) {
            ((ImageView) fragment.favouritesButton.getChildAt(0)).setImageResource(R.drawable.actionbar_bookmark);
        } else {
            ((ImageView) fragment.favouritesButton.getChildAt(0)).setImageBitmap(BitmapLoader.loadBitmap(fragment.getHostContext(),
                    R.drawable.actionbar_bookmark, fragment.settings.getColor(11)));
        }
        SessionRepository.setAttendeeFavourite(fragment.getHostContext(), fragment.userId, !oldState);
    }
}
