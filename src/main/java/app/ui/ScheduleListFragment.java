/*
 * Module fragment that shows sessions in a sticky-header list placed below the last subheader and
 * above the banner. populateContent builds the list and calls loadData, which runs a
 * LoadDataRunnable on a new thread. refreshList then shows the no-data view or fills the list: it
 * creates the adapter and click listener when update is false and updates the existing adapter
 * when it is true. onResume reloads only once listItems2 has been set.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.ScalableImageView;

import java.util.ArrayList;

import uk.co.zalravan.ibtm.R;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.core.SectionedListAdapter;
import app.main.ModuleFragment;
import app.widget.StickyHeaderListView;

public class ScheduleListFragment extends ModuleFragment {

    /**
     * Section groups behind the list; SessionItemClickListener reads a ResultGroup from it by
     * section index.
     */
    ArrayList listItems2;
    private StickyHeaderListView listView;

    private void loadData() {
        Logger.log("Loading data");

        // Each call starts its own thread, so every qualifying resume starts another load.
        Thread thread = new Thread(new LoadDataRunnable(this));
        thread.start();
    }

    final void refreshList(boolean update) {
        // Null or empty data hides the list completely and returns before any adapter work.
        if (listItems2 == null || listItems2.size() == 0) {
            this.showNoData(this.contentLayout);
            this.listView.setVisibility(View.GONE);
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        // update may be true only after an adapter has been set here, because the current adapter
        // is cast to SectionedListAdapter.
        if (update) {
            Logger.log("Updated");
            ((SectionedListAdapter) this.listView.getAdapter()).updateItems(this.listItems2);
        }
        else {
            this.listView.setAdapter(new SectionedListAdapter(getActivity(), listItems2));
            this.listView.setOnItemClickListener(new SessionItemClickListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is skipped before the first load, since populateContent already starts one.
        if (this.listItems2 != null) {
            this.loadData();
        }

        Logger.log("On Resume");
    }

    @Override
    protected void loadHeaderImage(RelativeLayout parentContainer, ScalableImageView topImage, int width) {
        this.setHeaderImage(parentContainer, topImage, width, null);
    }

    @Override
    protected void addSubheaderLayout() {
        this.addSubheader(ResourceCache.getInstance(this.getActivity()).getLabel(51));
    }

    @Override
    public void populateContent(RelativeLayout parentContainer) {
        ResourceCache local = ResourceCache.getInstance(this.getActivity());
        this.listView = new StickyHeaderListView(this.getActivity());
        this.listView.setAreHeadersSticky(true);
        // The list fills the width and sits below the last subheader.
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.BELOW, this.lastSubheaderId);
        this.listView.setBackgroundColor(-1);
        this.listView.setCacheColorHint(0);
        // The list ends above the banner, or at the parent's bottom when there is no banner.
        if (this.bannerId > 0) {
            listParams.addRule(RelativeLayout.ABOVE, this.bannerId);
        }
        else {
            listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        this.listView.setLayoutParams(listParams);
        this.listView.setDivider(this.getResources().getDrawable(R.drawable.list_seperator_inset_short));
        this.listView.setDividerHeight(AppUtils.dpToPx(4, this.getActivity()));
        parentContainer.addView(this.listView);

        this.loadData();
    }

}
