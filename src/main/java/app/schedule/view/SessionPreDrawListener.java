/*
 * A one-shot ViewTreeObserver pre-draw hook holding the cell and the ScheduleFragment2 whose
 * accentColor it reads.
 */
package app.schedule.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.ui.ScheduleFragment2;
import uk.co.zalravan.ibtm.R;

/**
 * Before a tracked (child) cell is drawn, stretches its concurrent-session strip to the cell's
 * height, which a list row's wrap-content layout does not do, and colours it with the schedule's
 * accent colour. Runs once per registration.
 */
class SessionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View cell;
    final ScheduleFragment2 scheduleFragment;

    SessionPreDrawListener(View cell, ScheduleFragment2 scheduleFragment) {
        this.cell = cell;
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so it runs once even when it returns early or cancels the frame, and the
        // next draw passes without it.
        cell.getViewTreeObserver().removeOnPreDrawListener(this);
        View strip = cell.findViewById(R.id.concurrent_session_strip);
        if (strip == null) {
            return true;
        }
        strip.setBackgroundColor(scheduleFragment.accentColor);
        ViewGroup.LayoutParams lp = strip.getLayoutParams();
        // A zero height means the cell is not laid out yet, so the strip is left as it is; e.g. a
        // cell 120 px tall with a strip at any other height gets a 120 px strip.
        if (lp != null && lp.height != cell.getHeight() && cell.getHeight() > 0) {
            lp.height = cell.getHeight();
            strip.setLayoutParams(lp);
            // This frame is skipped; the next one is drawn with the new strip height.
            return false;
        }
        return true;
    }
}
