/*
 * Posted to the main looper by LoadDataRunnable. It calls refreshList, passing whether items were
 * already loaded before that load.
 */
package app.ui;

class ShowResultRunnable implements Runnable {
    final LoadDataRunnable owner;
    final boolean loaded;

    ShowResultRunnable(LoadDataRunnable owner, boolean loaded) {
        this.loaded = loaded;
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.refreshList(loaded);
    }
}
