/*
 * Loads schedule items through SessionRepository into the fragment's listItems2, then posts a
 * ShowResultRunnable to the main looper. That runnable carries whether items were already present
 * before this load, so the refresh can run on the main thread whichever thread runs this.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.core.SessionRepository;

class LoadDataRunnable implements Runnable {

    final ScheduleListFragment fragment;

    LoadDataRunnable(ScheduleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // wait briefly if data was already loaded
        boolean alreadyLoaded = fragment.listItems2 != null;
        if (alreadyLoaded) {
            // An interrupt only cuts the pause short; the reload still runs afterwards.
            try {
                Thread.sleep(200);
            } catch (Exception ignored) {
            }
        }

        // load data
        fragment.listItems2 = SessionRepository.loadItems(fragment.getHostContext());

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ShowResultRunnable(this, alreadyLoaded));
    }
}
