/*
 * Scroll listener that compares the list's first visible position with the value held in the
 * adapter's cachedGroupCount field. Moving past it calls setLoading(true), moving back calls
 * setLoading(false), and an equal position changes nothing.
 */
package app.ui;

import android.widget.AbsListView;

class HeaderScrollListener implements AbsListView.OnScrollListener
{
    final ExpandableSessionAdapter holder;
    final ScheduleFragment2 owner;

    HeaderScrollListener(final ExpandableSessionAdapter holder, final ScheduleFragment2 owner) {
        this.owner = owner;
        this.holder = holder;
    }

    public void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
        // Only events from the adapter's own listView count, matched by view id.
        if (absListView.getId() == this.holder.listView.getId()) {
            final int firstVisiblePosition = this.holder.listView.getFirstVisiblePosition();
            if (firstVisiblePosition > this.holder.cachedGroupCount) {
                this.holder.setLoading(true);
            }
            else if (firstVisiblePosition < this.holder.cachedGroupCount) {
                this.holder.setLoading(false);
            }
            // Stored every time so the next event compares against it; e.g. 3 then 5 gives true,
            // then 4 gives false.
            this.holder.cachedGroupCount = firstVisiblePosition;
        }
    }

    public void onScrollStateChanged(final AbsListView absListView, final int n) {
    }
}
