/*
 * Deferred refresh step that fetches sessions again only if the fragment is still resumed when it
 * runs, so a paused screen skips the fetch.
 */
package app.ui;

class DelayedRefreshRunnable implements Runnable {

    final SessionListFragmentBase screen;

    DelayedRefreshRunnable(SessionListFragmentBase screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.isResumed()) {
            screen.fetchSessions();
        }
    }
}
