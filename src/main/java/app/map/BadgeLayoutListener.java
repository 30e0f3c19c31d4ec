/*
 * Waits until the badge view is laid out, then starts a task that renders the QR code at the badge
 * layout's width and reports back through a BadgeCallback.
 */
package app.map;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.core.BadgeImageTask;

import uk.co.zalravan.ibtm.R;

class BadgeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BadgeFragment fragment;
    
    BadgeLayoutListener(BadgeFragment badgeFragment) {
        fragment = badgeFragment;
    }

    @Override
    public void onGlobalLayout()
    {
        // This is read inside the layout callback because a view's width stays zero until it has
        // been laid out.
        int width = fragment.rootView.findViewById(R.id.badge_relative_layout).getWidth();
        (new BadgeImageTask(fragment.rootView.getContext(), (ImageView)fragment.rootView.findViewById(R.id.badge_qr_code), width, new BadgeCallback(this))).execute(new View[] {
            fragment.rootView
        });
        // The listener is removed after the first pass so the image task starts once, not on every
        // later layout.
        fragment.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
