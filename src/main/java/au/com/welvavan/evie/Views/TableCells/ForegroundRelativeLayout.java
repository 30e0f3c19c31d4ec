/*
 * Overlays a Drawable on this relative layout and keeps it tracking the view.
 * setForegroundSelector replaces the drawable and registers the view as its callback. State and
 * hotspot changes are forwarded to the drawable, size changes resize it to the full view, and draw
 * paints it last. All overrides share the single drawable field and skip their extra work when it
 * is null.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws a selector over its children, following the pressed and focused state
 * (RelativeLayout has no foreground of its own before API 23).
 */
public class ForegroundRelativeLayout extends RelativeLayout {
    private Drawable foregroundSelector;

    public ForegroundRelativeLayout(Context context) {
        super(context);
    }

    public ForegroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForegroundSelector(Drawable drawable) {
        // The outgoing drawable is unhooked so that it can no longer invalidate this view or post
        // animation frames to it.
        if (foregroundSelector != null) {
            foregroundSelector.setCallback(null);
            unscheduleDrawable(foregroundSelector);
        }
        foregroundSelector = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                // Takes on the current pressed or focused state immediately, instead of waiting
                // for the next change.
                drawable.setState(getDrawableState());
            }
            // The size is zero until the first layout; onSizeChanged fixes the bounds afterwards.
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
        // ViewGroups do not call their own drawing by default, so the selector would otherwise
        // stay invisible.
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // This lets the selector's invalidateSelf and scheduled frames reach the view.
        return super.verifyDrawable(who) || who == foregroundSelector;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foregroundSelector != null) {
            // Finishes the selector's state animation at once, in the same way as for the
            // framework's own drawables.
            foregroundSelector.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foregroundSelector != null && foregroundSelector.isStateful()) {
            foregroundSelector.setState(getDrawableState());
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foregroundSelector != null) {
            // Gives a ripple its starting point; drawables without hotspot support ignore the
            // call.
            foregroundSelector.setHotspot(x, y);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foregroundSelector != null) {
            foregroundSelector.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting after super leaves the selector above the background and the children.
        super.draw(canvas);
        if (foregroundSelector != null) {
            foregroundSelector.draw(canvas);
        }
    }
}
