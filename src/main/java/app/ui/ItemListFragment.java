/*
 * Shows module items in sections, with per-item status data from the child template, and keeps the
 * scroll position across opening a module. openModule records the first visible row before
 * delegating, and the next populateContent restores that row if the new adapter has enough rows.
 * populateContent may also override the page style, shows a no-data view when the list is empty,
 * and otherwise builds a SectionAdapter and starts a SourceLoadTask with the saved status map.
 */
package app.ui;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import app.core.ResourceCache;
import app.main.CategoryFilterListFragment;
import app.module.ModuleStatusManager;
import app.pages.SectionAdapter;

import java.util.HashMap;

import uk.co.zalravan.ibtm.R;

public class ItemListFragment extends CategoryFilterListFragment {

    protected HashMap savedItems;

    /**
     * -1 means no position has been saved, so nothing is restored.
     */
    int firstVisiblePosition = -1;

    int pendingPosition = -1;

    @Override
    protected boolean allowAnimation()
    {
        return true;
    }

    @Override
    public void populateContent(RelativeLayout contentLayout) {
        super.populateContent(contentLayout);

        // Override the page style from the resource cache.
        int overridePageStyle = ResourceCache.getInstance(getActivity()).getResourceInt(template.templateId, moduleId, 200);

        // Only a positive value under resource key 200 replaces the template's page style; zero or
        // negative keeps it.
        if (overridePageStyle > 0) {
            template.pageStyle = overridePageStyle;
        }

        if (items.size() == 0) {
            showNoData(contentLayout);
        } else {

            // When the child template is disabled, savedItems keeps whatever value it already had,
            // which may be null.
            if (ModuleStatusManager.isTemplateEnabled(getActivity(), template.childTemplateId)) {
                savedItems = ModuleStatusManager.getModuleMapForTemplate(getActivity(), template.childTemplateId);
            }

            setupAdapter();

            // Restore the previous scroll position.
            if (firstVisiblePosition > -1) {
                // Restoring is skipped when the list has become shorter, so a saved row 12 with
                // only 10 rows leaves the list at the top.
                if (listView.getAdapter().getCount() > firstVisiblePosition) {
                    listView.setSelection(firstVisiblePosition);
                }
            }

            // Load the item sources in the background.
            if (savedItems != null) {
                SourceLoadTask task = new SourceLoadTask(this, getActivity(), savedItems, template.childTemplateId);
                task.execute();
            }
        }

        // The layout animation is attached only on the first automatic load, and clearing autoLoad
        // stops it replaying on later rebuilds.
        if (autoLoad) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            listView.setLayoutAnimation(controller);
            autoLoad = false;
        }
    }

    public void setupAdapter() {
        adapter = new SectionAdapter(getActivity(), template, items);
        // The status map is given to the adapter before the adapter is attached, and it may be
        // null.
        adapter.setStatusMap(savedItems);

        // Assign the adapter to the list view.
        listView.setAdapter(adapter);

        // A search query that is still active is applied again to the new adapter, so a rebuild
        // keeps the list filtered.
        if (searchQuery != null && searchQuery.length() > 0) {
            applySearchFilter(searchQuery);
        }

        listView.setOnItemClickListener(new ItemClickListener2(this));
    }

    @Override
    public void openModule(int position, int moduleId, Object options) {

        // Save the current scroll position.
        try {
            // Any exception here is ignored, and the previously saved position is kept.
            firstVisiblePosition = listView.getFirstVisiblePosition();
        }
        catch (Exception e) {
        }

        super.openModule(position, moduleId, options);
    }
}
