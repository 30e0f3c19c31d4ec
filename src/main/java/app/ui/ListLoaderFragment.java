/*
 * Shows a loading indicator, then fetches a JSON array from the URL under resource key 2.
 * ListLoadTask later removes the indicator and fills the list view.
 */
package app.ui;

import android.widget.RelativeLayout;

import app.core.ResourceCache;
import app.main.CategoryFilterListFragment;

public class ListLoaderFragment extends CategoryFilterListFragment {

    @Override
    public void populateContent(RelativeLayout contentLayout) {

        super.populateContent(contentLayout);

        showLoading();

        // Get template list URL.
        String listUrl = ResourceCache.getInstance(getActivity()).getResourceString(template.templateId, moduleId, 2);

        ListLoadTask loadTask = new ListLoadTask(this, getActivity(), listUrl);
        loadTask.execute();
    }
}
