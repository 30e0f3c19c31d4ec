/*
 * Expandable list adapter for one day of the schedule. groupIndex selects an entry of the owner's
 * filteredDays: its children are the groups and their children are the child rows. Rows are built
 * by createRow, which resolves a tab id and hands off to ScheduleViews. When the day has no
 * sessions, the adapter reports a single placeholder group that draws an empty-schedule view.
 * Expanding and collapsing record the state in the owner's sessionCache under a "day,group" key
 * and rotate the group's expand icon. Subclasses supply setLoading.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import app.module.ModuleItem;
import app.schedule.view.ScheduleViews;

import java.util.Locale;

import uk.co.zalravan.ibtm.R;

public abstract class ExpandableSessionAdapter extends BaseExpandableListAdapter {

    /**
     * Index into owner.filteredDays. It is fixed for the adapter's life, so each adapter shows a
     * single day.
     */
    int groupIndex;
    private LayoutInflater inflater;
    final ScheduleFragment2 owner;
    ExpandableListView listView;
    /**
     * True when there is nothing to show. The list then reports one placeholder group and no
     * children.
     */
    private boolean empty = false;

    int cachedGroupCount;

    public ExpandableSessionAdapter(ScheduleFragment2 owner,
                                    Context context,
                                    ExpandableListView listView,
                                    int index) {
        this.owner = owner;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupIndex = index;
        this.listView = listView;
        // The adapter installs its own scroll listener on the list, replacing any listener set
        // earlier.
        this.listView.setOnScrollListener(new HeaderScrollListener(this, owner));
        // rawDays is checked first, so filteredDays.get(index) is not reached when there is no
        // data at all. Otherwise a day must exist at index.
        if (owner.rawDays.size() == 0 || ((ModuleItem) owner.filteredDays.get(index)).children.size() == 0) {
            empty = true;
        }
    }

    /**
     * Builds a group or child cell, reusing cell when one is passed. If the module's link value
     * under 506 is non-zero, the tab id is parsed from that linked module's resource string at
     * index 3. A zero link, or any exception while parsing (a null or non-numeric string, for
     * example), falls back to owner.savedTab. Template 23 then always overrides the result with 4.
     */
    private View createRow(ModuleItem module, View cell, ViewGroup parent, boolean isChild, boolean isExpanded) {

        int tabId;
        int tabModuleId = owner.resourceCache.getLinkValueFor(module, 506);
        try {
            tabId = tabModuleId != 0 ? Integer.parseInt(owner.resourceCache.getResourceString(506, tabModuleId, 3)) : owner.savedTab;
        }
        catch (Exception ex) {
            tabId = owner.savedTab;
        }

        if (module.getTemplateId() == 23) {
            tabId = 4;
        }

        return ScheduleViews.getSessionCellView(owner.getHostContext(),
                inflater,
                owner,
                module,
                owner.sessionInfo,
                parent,
                cell,
                tabId,
                isChild,
                isExpanded,
                new PreRegisterToggleCallback(this, module));
    }

    /**
     * Implemented by subclasses to show or hide their loading state.
     */
    public abstract void setLoading(boolean loading);

    public boolean hasItems() {
        return !empty;
    }

    /**
     * Converts the group position to a flat list position and subtracts the first visible position
     * to get a child index. For example, flat position 7 with 5 first visible gives child 2. A
     * group scrolled off screen falls outside the visible children, and getChildAt returns null.
     */
    public View findGroupView(int groupPosition) {
        final long packedPos = ExpandableListView.getPackedPositionForGroup(groupPosition);
        final int flatPos = listView.getFlatListPosition(packedPos);
        final int first = listView.getFirstVisiblePosition();
        return listView.getChildAt(flatPos - first);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The lookup walks day, then group, then child through filteredDays on every call, so
        // changes to filteredDays appear once notifyDataSetChanged runs.
        return ((ModuleItem) ((ModuleItem) owner.filteredDays.get(groupIndex)).children.get(groupPosition)).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return createRow((ModuleItem) ((ModuleItem) ((ModuleItem) owner.filteredDays.get(groupIndex)).children.get(groupPosition)).children.get(childPosition), convertView, parent, true, false);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The placeholder group shown while empty has no children.
        if (empty) {
            return 0;
        }

        // Groups with template id 22 report zero children, even if they hold some, so they never
        // expand.
        if (((ModuleItem) ((ModuleItem) owner.filteredDays.get(groupIndex)).children.get(groupPosition)).getTemplateId() == 22) {
            return 0;
        }
        return ((ModuleItem) ((ModuleItem) owner.filteredDays.get(groupIndex)).children.get(groupPosition)).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (((ModuleItem) owner.filteredDays.get(groupIndex)).children.size() == 0) {
            return null;
        }
        return ((ModuleItem) owner.filteredDays.get(groupIndex)).children.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // While empty, one group is reported so that getGroupView can draw the empty-schedule
        // placeholder.
        return empty ? 1 : ((ModuleItem) owner.filteredDays.get(groupIndex)).children.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (empty) {
            // The placeholder is sized to the owner's pager. The last argument tells whether the
            // filter banner currently has any height.
            return ScheduleViews.getEmptyScheduleView(owner.getHostContext(),
                    owner.pager.getWidth(),
                    owner.pager.getHeight(),
                    owner.filterBanner.getHeight() > 0);
        }
        return createRow((ModuleItem) ((ModuleItem) owner.filteredDays.get(groupIndex)).children.get(groupPosition), convertView, parent, false, isExpanded);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only children whose template id is 22 can be selected.
        return ((ModuleItem) ((ModuleItem) ((ModuleItem) owner.filteredDays.get(groupIndex)).children.get(groupPosition)).children.get(childPosition)).getTemplateId() == 22;
    }

    @Override
    public void notifyDataSetChanged() {
        // empty is recomputed before the list is told of the change. getGroupCount returns 1
        // while empty, so that branch can only clear empty through getGroup(0).
        if (getGroupCount() == 0) {
            empty = true;
        } else if (getGroup(0) != null) {
            empty = false;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The key is "day,group", for example "2,5" for group 5 of day index 2. Locale.ENGLISH
        // keeps the digits ASCII.
        final String sessionKey = String.format(Locale.ENGLISH, "%d,%d", groupIndex, groupPosition);
        if (owner.sessionCache.containsKey(sessionKey)) {
            owner.sessionCache.remove(sessionKey);
        }
        // false records the group as collapsed.
        owner.sessionCache.put(sessionKey, false);

        View groupView = findGroupView(groupPosition);
        if (groupView != null) {
            View expandIcon = groupView.findViewById(R.id.session_cell_expand);
            if (expandIcon != null) {
                // Rotates the expand icon back to 0 degrees over 300 ms.
                expandIcon.animate().rotationX(0).setDuration(300).start();
            }
        }
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        final String sessionKey = String.format(Locale.ENGLISH, "%d,%d", groupIndex, groupPosition);
        if (owner.sessionCache.containsKey(sessionKey)) {
            owner.sessionCache.remove(sessionKey);
        }
        owner.sessionCache.put(sessionKey, true);

        View groupView = findGroupView(groupPosition);
        if (groupView != null) {
            View expandIcon = groupView.findViewById(R.id.session_cell_expand);
            // A cell without an expand icon returns here: showFavourites is not set and
            // super.onGroupExpanded is not called.
            if (expandIcon == null) return;
            else {
                expandIcon.animate().rotationX(180).setDuration(300).start();
            }
            // showFavourites stays true only briefly. The posted ExpandFlagResetter clears it
            // about 20 ms later on this thread's looper.
            owner.showFavourites = true;
            new Handler().postDelayed(new ExpandFlagResetter(this), 20L);
        }
        super.onGroupExpanded(groupPosition);
    }

}
