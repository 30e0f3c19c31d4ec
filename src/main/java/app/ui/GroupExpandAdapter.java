/*
 * ExpandableSessionAdapter tied to the pager's parent fragment. Its setLoading shows the parent's
 * calendar button while loading is true and hides it otherwise, and it does nothing when that
 * button is null.
 */
package app.ui;

import android.content.Context;
import android.widget.ExpandableListView;

class GroupExpandAdapter extends ExpandableSessionAdapter {

    final ExpandableGroupPagerAdapter owner2;

    GroupExpandAdapter(ExpandableGroupPagerAdapter o, Context context, ExpandableListView lv, int idx) {
        super(o.parent, context, lv, idx);
        owner2 = o;
    }

    @Override
    public void setLoading(boolean loading) {
        if (owner2.parent.calendarFab == null) {
            return;
        }
        if (loading) {
            owner2.parent.calendarFab.show(true);
        } else {
            owner2.parent.calendarFab.hide(true);
        }
    }
}
