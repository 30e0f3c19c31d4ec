/*
 * Once scans are available, reloads the status map for the owner's child template into
 * cachedDates. The map then goes to the pager adapter and to the section adapter behind each list
 * now attached to the view pager.
 */
package app.ui;

import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.HashMap;

import app.module.ModuleStatusManager;
import app.pages.SectionAdapter;
import app.task.TemplateScanTask;

class SessionRefreshTask extends TemplateScanTask {
    final DatePagerFragment owner;

    SessionRefreshTask(DatePagerFragment owner, Context context, HashMap moduleIds, int childTemplateId) {
        super(context, moduleIds, childTemplateId);
        this.owner = owner;
    }

    public void onScansAvailable() {
        try {
            this.owner.cachedDates = ModuleStatusManager.getModuleMapForTemplate(this.owner.getActivity(), this.owner.parentTemplate.childTemplateId);
            this.owner.pagerAdapter.setExtras(this.owner.cachedDates);
            // Only pages the view pager holds as children are updated; any exception, such as a
            // child that is not a header-wrapped SectionAdapter list, ends the update.
            for (int i=0; i < this.owner.viewPager.getChildCount(); ++i) {
                ListView child = (ListView)this.owner.viewPager.getChildAt(i);
                SectionAdapter adapter = (SectionAdapter)((HeaderViewListAdapter)child.getAdapter()).getWrappedAdapter();
                adapter.setStatusMap(this.owner.cachedDates);
            }
        }
        catch (Exception e) {

        }
    }
}
