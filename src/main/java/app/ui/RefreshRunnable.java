/*
 * Runnable that makes its AboutFragment add its link buttons when run.
 */
package app.ui;

class RefreshRunnable implements Runnable {

    final AboutFragment owner;

    RefreshRunnable(AboutFragment o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.addLinkButtons();
    }
}
