/*
 * One-shot pre-draw hook that shrinks the main screen's title to 20 when it wraps onto more than
 * one line.
 */
package app.menu2;

import android.view.ViewTreeObserver;

class TextSizePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MainScreen screen;

    TextSizePreDrawListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public boolean onPreDraw() {
        // Removed before checking so it runs once; returning false skips this frame so the next
        // one draws at the new size, where unit 2 means scaled pixels.
        this.screen.titleText.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.screen.titleText.getLineCount() > 1) {
            this.screen.titleText.setTextSize(2, 20.0f);
        }
        return false;
    }
}
