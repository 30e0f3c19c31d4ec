package view.compat;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

/**
 * Dispatches nested scrolling events from a view to its nested scrolling parents.
 * Type 0 is touch scrolling, type 1 is non-touch scrolling.
 */
public class NestedScrollHelper {

    private final View view;
    /**
     * At most one parent is held per type: touch (0) and non-touch (1) are tracked apart, so
     * stopping one leaves the other registered.
     */
    private ViewParent touchParent;
    private ViewParent nonTouchParent;
    private boolean nestedScrollingEnabled;
    /**
     * Scratch array made on first need and reused when a caller gives no consumed array. Its
     * contents hold only until the next dispatch.
     */
    private int[] tempOffset;

    public NestedScrollHelper(View view) {
        this.view = view;
    }

    /**
     * Returns true only when scrolling is enabled, a parent exists for the type, and at least one
     * delta is non-zero.
     */
    private boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed,
        int dyUnconsumed, int[] offsetInWindow, int type,
        int[] consumed) {
        if (!isNestedScrollingEnabled()) {
            return false;
        }
        final ViewParent parent = getParentForType(type);
        if (parent == null) {
            return false;
        }
        final boolean shouldProcess;
        if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
            shouldProcess = true;
        } else {
            // With all four deltas zero, nothing is sent to the parent and any offsetInWindow is
            // reset to 0,0.
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            shouldProcess = false;
        }
        if (shouldProcess) {
            int startX = 0;
            int startY = 0;
            if (offsetInWindow != null) {
                // The window location is read before and after the parent call, and the difference
                // is how far the parent moved this view. For example, y 300 before and 280 after
                // gives -20.
                view.getLocationInWindow(offsetInWindow);
                startX = offsetInWindow[0];
                startY = offsetInWindow[1];
            }

            int[] consumedTotal = consumed;
            // A caller's consumed array is passed on as it is; only the scratch array is zeroed
            // here.
            if (consumedTotal == null) {
                consumedTotal = getTempOffset();
                consumedTotal[0] = 0;
                consumedTotal[1] = 0;
            }
            //noinspection ConstantConditions - null checked above
            ViewParentCompat.onNestedScroll(parent, view, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type, consumedTotal);

            if (offsetInWindow != null) {
                view.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] -= startX;
                offsetInWindow[1] -= startY;
            }
            return true;
        }
        return false;
    }

    /**
     * Types other than 0 and 1 have no parent, so every dispatch for them returns false.
     */
    private ViewParent getParentForType(int type) {
        switch (type) {
            case 0:
                return touchParent;
            case 1:
                return nonTouchParent;
        }
        return null;
    }

    private int[] getTempOffset() {
        if (tempOffset == null) {
            tempOffset = new int[2];
        }
        return tempOffset;
    }

    /**
     * Types other than 0 and 1 are ignored.
     */
    private void setParentForType(int type, ViewParent parent) {
        switch (type) {
            case 0:
                touchParent = parent;
                break;
            case 1:
                nonTouchParent = parent;
                break;
        }
    }


    /**
     * Dispatch a fling to the touch nested scrolling parent along with information about the velocity.
     * @param velocityX The x velocity of the fling in pixels per second.
     * @param velocityY The y velocity of the fling in pixels per second.
     * @param consumed True if the child consumed the fling, false otherwise.
     * @return The parent's result, or false if nested scrolling is disabled or there is no parent.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            // Flings always go to the touch parent, whatever type started the scroll.
            ViewParent parent = getParentForType(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent,
                    view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    /**
     * Dispatch a fling to the touch nested scrolling parent before it is processed by the current view.
     * @param velocityX The x velocity of the fling in pixels per second.
     * @param velocityY The y velocity of the fling in pixels per second.
     * @return The parent's result, or false if nested scrolling is disabled or there is no parent.
     */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
            }
        }
        return false;
    }

    /**
     * Dispatch one step of a touch nested scroll in progress before this view has a chance to
     * process the scroll delta.
     * @param dx             The delta, in pixels, that has been scrolled horizontally.
     * @param dy             The delta, in pixels, that has been scrolled vertically.
     * @param consumed       Array of size two used to receive the distance, in pixels, that
     *                       was consumed by the parent of this view.
     * @param offsetInWindow Optional. If not null, on return this will contain the change of this
     *                       view's location in its window during this operation.
     * @return True if scroll was consumed by the parent
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
        int[] offsetInWindow) {
        return dispatchNestedPreScrollInternal(dx, dy, consumed, offsetInWindow,
            0);
    }

    /**
     * Returns true only if the parent reports a non-zero amount on either axis. Zero deltas skip
     * the parent and reset any offsetInWindow to 0,0.
     */
    public boolean dispatchNestedPreScrollInternal(int dx, int dy,
        int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(type);
            boolean consumedResult = false;
            if (parent == null) {
                return false;
            }
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                int[] tempConsumed = consumed;
                if (tempConsumed == null) {
                    tempConsumed = getTempOffset();
                }
                // Zeroed even when the caller supplies it, so it holds only this step's amounts
                // and not a running total.
                tempConsumed[0] = 0;
                tempConsumed[1] = 0;
                ViewParentCompat.onNestedPreScroll(parent, view, dx, dy, tempConsumed, type);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                consumedResult = tempConsumed[0] != 0 || tempConsumed[1] != 0;
            } else {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }
            }
            return consumedResult;
        }
        return false;
    }

    /**
     * The dispatch result is dropped, so callers read the outcome from consumed.
     */
    public void dispatchNestedScrollAndConsume(
        int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
        int[] offsetInWindow, int type, int[] consumed) {
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow, type, consumed);
    }


    /**
     * Dispatch one step of a touch nested scroll in progress.
     * @param dxConsumed     The amount of horizontal scroll distance consumed by the view itself.
     * @param dyConsumed     The amount of vertical scroll distance consumed by the view itself.
     * @param dxUnconsumed   The amount of horizontal scroll distance that was not consumed
     *                       by the view.
     * @param dyUnconsumed   The amount of vertical scroll distance that was not consumed
     *                       by the view.
     * @param offsetInWindow Optional. If not null, on return this will contain the change of this
     *                       view's location in its window during this operation.
     * @return True if the step was dispatched to a parent
     */
    public boolean dispatchNestedScroll(
        int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow, 0, null);
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParentForType(0);
    }

    public boolean hasNestedScrollingParentForType(int type) {
        return getParentForType(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // While enabled, any call, including one that enables again, stops the nested scroll
        // through ViewCompat before the flag is stored.
        if (nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(view);
        }
        nestedScrollingEnabled = enabled;
    }

    /**
     * Begin a touch nested scroll operation.
     * @param axes The scroll axes
     * @return true if a nested scrolling parent was found or already present
     */
    public boolean startNestedScroll(int axes) {
        return startNestedScrollInternal(axes, 0);
    }

    /**
     * Begin a nested scroll operation of the given type, registering the first parent that accepts it.
     * @return true if a nested scrolling parent was found or already present
     */
    public boolean startNestedScrollInternal(int axes, int type) {
        // A parent already registered for this type is kept, and no new search or
        // onNestedScrollAccepted call happens.
        if (hasNestedScrollingParentForType(type)) {
            return true;
        }
        if (isNestedScrollingEnabled()) {
            ViewParent parent = view.getParent();
            // child is the ancestor just below parent on the path up from view. It advances only
            // past parents that are Views.
            View child = view;
            while (parent != null) {
                if (ViewParentCompat.onStartNestedScroll(parent, child,
                    view, axes, type)) {
                    // The first ancestor that accepts is stored and then told of the acceptance.
                    // Ancestors further up are not asked.
                    setParentForType(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, child,
                        view, axes, type);
                    return true;
                }
                if (parent instanceof View) {
                    child = (View) parent;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /** Stop the touch nested scroll. */
    public void stopNestedScroll() {
        ViewParent parent;
        parent = getParentForType(0);
        // The parent is told to stop before it is cleared. With no parent this does nothing.
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, view,
                0);
            setParentForType(0, null);
        }
    }

    public void stopNestedScrollForType(int type) {
        ViewParent parent = getParentForType(type);
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, view, type);
            setParentForType(type, null);
        }
    }

}
