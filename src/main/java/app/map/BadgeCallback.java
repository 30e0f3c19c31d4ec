/*
 * Relays the end of a badge image task to the badge fragment, reached through the layout listener
 * that started it.
 */
package app.map;

import app.core.ResultCallback;

class BadgeCallback implements ResultCallback {
    final BadgeLayoutListener layoutListener;
    
    BadgeCallback(BadgeLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }
    
    @Override
    public void onResult(boolean success)
    {
        layoutListener.fragment.notifyBadgeShown();
    }
}
