/*
 * Timer task that unlocks the grid's clicks by clearing clickLocked, running on the Timer's own
 * thread.
 */
package app.ui2;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {
    final DebouncedClickListener owner;

    ResetFlagTask(DebouncedClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.grid.clickLocked = false;
    }
}
