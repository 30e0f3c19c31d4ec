/*
 * Runnable that removes the progress bar of the fragment held by its SessionLoadCallback.
 */
package app.ui;

class FinishRunnable implements Runnable {

    final SessionLoadCallback owner;

    FinishRunnable(SessionLoadCallback o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.fragment.removeProgressBar();
    }
}
