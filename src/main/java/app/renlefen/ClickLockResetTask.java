/*
 * Timer task that clears the fragment's click lock on the Timer's thread, so menu clicks work
 * again.
 */
package app.renlefen;

import java.util.TimerTask;

class ClickLockResetTask extends TimerTask {
    final RenleFenFragment fragment;

    ClickLockResetTask(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clickLocked = false;
    }
}
