/*
 * One-shot pre-draw hook that gives a layout a rounded, coloured background once its height is
 * known.
 */
package app.pages;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.core.Logger;
import app.core.ResourceCache;

class RoundedBackgroundListener implements ViewTreeObserver.OnPreDrawListener {

    final LinearLayout layout;
    final ContentListBuilder owner;

    RoundedBackgroundListener(ContentListBuilder owner, LinearLayout layout) {

        this.layout = layout;
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {

        // Removed first so it runs only once, even if building the shape fails.
        this.layout.getViewTreeObserver().removeOnPreDrawListener(this);

        try {
            GradientDrawable shape = new GradientDrawable();
            // The radius is a third of the height by integer division, e.g. 90px gives 30.
            shape.setCornerRadius(this.layout.getHeight() / 3);
            shape.setColor(ResourceCache.getInstance(this.owner.context).getColor(29));
            shape.invalidateSelf();
            this.layout.setBackgroundDrawable(shape);
        } catch (Exception error) {
            Logger.log(error.getMessage());
        }

        // Returning false cancels this frame's draw, so the next pass uses the new background.
        return false;
    }
}
