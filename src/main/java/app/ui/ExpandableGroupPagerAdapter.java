/*
 * Pager adapter for ScheduleFragment2 that builds one ExpandableListView per page, backed by a
 * GroupExpandAdapter, and decides which groups start expanded. Expansion state lives in the
 * parent's sessionCache under string keys: "p" marks page p as built, and "p,g" holds whether
 * group g on that page is open. The first build of a page seeds these keys from
 * parent.expandState; later builds replay them. childAdapters tracks the live page adapters so
 * notifyChildAdapters can refresh them, and destroyItem removes each one again.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.core.Logger;
import app.module.Identifiable;
import app.module.ModuleItem;

import java.util.ArrayList;
import java.util.Locale;

public class ExpandableGroupPagerAdapter extends PagerAdapter {
    final ScheduleFragment2 parent;

    /**
     * Never below 1: the constructor turns 0 into 1, so the pager always has at least one page.
     */
    private int pageCount = 1;
    private ArrayList childAdapters = new ArrayList();
    private Context context;

    public ExpandableGroupPagerAdapter(ScheduleFragment2 parent, Context context, int pageCount) {
        this.parent = parent;
        this.context = context;
        this.pageCount = pageCount;
        if (pageCount == 0) {
            this.pageCount = 1;
        }
    }

    /**
     * Expands group i and returns true as soon as one ModuleItem child has a "templateId,moduleId"
     * key in parent.pairKeys. For example, template 3 with module 17 matches the key "3,17".
     * Children that are not ModuleItem are skipped, and a false result leaves the group collapsed.
     */
    private boolean expandRelevantGroup(ExpandableListView listView, ExpandableSessionAdapter adapter, int i) {
        int childrenCount = adapter.getChildrenCount(i);
        for (int i2 = 0; i2 < childrenCount; i2++) {
            Object child = adapter.getChild(i, i2);
            if (child instanceof ModuleItem) {
                ModuleItem item = (ModuleItem) child;
                String str = String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId());
                if (parent.pairKeys.contains(str)) {
                    listView.expandGroup(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
        try {
            // The object passed in is the ExpandableListView returned by instantiateItem, so its
            // adapter is the same one added to childAdapters. Failures are only logged.
            childAdapters.remove((ExpandableSessionAdapter) ((ExpandableListView) obj).getExpandableListAdapter());
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Titles are read from parent.filteredDays, so that list needs at least pageCount entries;
        // page i shows resource string 1 of day i.
        return parent.resourceCache.getResourceStringFor((Identifiable) parent.filteredDays.get(i), 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        ExpandableListView expandableListView = new ExpandableListView(parent.getContext());
        expandableListView.setTag("expandList" + i);
        expandableListView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new GroupClickListener(this, i));
        expandableListView.setOnChildClickListener(new ChildClickListener(this, i));
        ExpandableSessionAdapter adapter = new GroupExpandAdapter(this, parent.getActivity(), expandableListView, i);
        adapter.listView.setAdapter(adapter);
        // A page key that is already present means the page was built before. Only groups stored
        // as TRUE are re-expanded, and groups without a key stay collapsed.
        if (parent.sessionCache.containsKey(String.format(Locale.ENGLISH, "%d", i))) {
            for (int i2 = 0; i2 < adapter.getGroupCount(); i2++) {
                String str = String.format(Locale.ENGLISH, "%d,%d", i, i2);
                if (parent.sessionCache.containsKey(str) && ((Boolean) parent.sessionCache.get(str)).booleanValue()) {
                    expandableListView.expandGroup(i2);
                }
            }
        } else {
            // First build of this page: mark it, then seed the group keys from expandState. OPEN
            // expands every group and stores TRUE for each. RELEVANT stores whatever
            // expandRelevantGroup decided. Any other state writes no group keys, so all groups
            // stay collapsed.
            parent.sessionCache.put(String.format(Locale.ENGLISH, "%d", i), Boolean.TRUE);
            if (parent.expandState == PanelState.OPEN) {
                for (int i3 = 0; i3 < adapter.getGroupCount(); i3++) {
                    parent.sessionCache.put(String.format(Locale.ENGLISH, "%d,%d", i, i3), Boolean.TRUE);
                    expandableListView.expandGroup(i3);
                }
            } else if (parent.expandState == PanelState.RELEVANT) {
                for (int i4 = 0; i4 < adapter.getGroupCount(); i4++) {
                    if (expandRelevantGroup(expandableListView, adapter, i4)) {
                        parent.sessionCache.put(String.format(Locale.ENGLISH, "%d,%d", i, i4), Boolean.TRUE);
                    } else {
                        parent.sessionCache.put(String.format(Locale.ENGLISH, "%d,%d", i, i4), Boolean.FALSE);
                    }
                }
            }
        }
        viewGroup.addView(expandableListView);
        // Paired with the removal in destroyItem, so childAdapters holds only the adapters of
        // pages currently in the pager.
        childAdapters.add(adapter);
        return expandableListView;
    }

    public void notifyChildAdapters() {
        for (int i = 0; i < childAdapters.size(); i++) {
            ((ExpandableSessionAdapter) childAdapters.get(i)).notifyDataSetChanged();
        }
    }
}
