/*
 * Posted runnable that clears the schedule fragment's showFavourites flag after a group expands.
 */
package app.ui;

class ExpandFlagResetter implements Runnable {
    final ExpandableSessionAdapter adapter;

    ExpandFlagResetter(ExpandableSessionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.owner.showFavourites = false;
    }
}
