/*
 * Searchable list screen made of a filter-bar header with a search field, rows from
 * SearchResultsAdapter, and data loaded through ListLoadCallback. populateContent starts a load
 * when allItems is null and otherwise only shows the existing results again. showResults installs
 * a new adapter and reapplies the current searchQuery, so the filter survives a reload.
 * filterItems rebuilds filteredItems from allItems for each non-empty query and switches the
 * adapter between the two lists.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.ApiUrls;
import app.core.AppInfo;
import app.core.AppUtils;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.main.CategoryFilterListFragment;

import org.json.JSONObject;

import java.util.ArrayList;

import uk.co.zalravan.ibtm.R;

public class SearchableListFragment extends CategoryFilterListFragment {
    /**
     * Null means not yet loaded, in which case populateContent calls loadData.
     */
    protected ArrayList allItems;
    /**
     * Rebuilt for each non-empty query, and read only while adapter.filtered is true.
     */
    protected ArrayList filteredItems;

    /**
     * Returns before the data has loaded. filter must be non-null, and the list's adapter must be
     * a HeaderViewListAdapter wrapping a SearchResultsAdapter, or the cast below throws.
     */
    final void filterItems(final CharSequence filter) {
        if (allItems == null) {
            return;
        }

        searchQuery = filter;
        CharSequence s = filter;
        // The query and each field are lowercased, so "Conf" matches "Main conference".
        final CharSequence f = s.toString().toLowerCase();
        final SearchResultsAdapter adapter = (SearchResultsAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();

        // An empty query shows every item and leaves filteredItems as it was.
        if (f.length() == 0) {
            adapter.filtered = false;
            adapter.notifyDataSetChanged();
        } else {
            filteredItems = new ArrayList();
            for (Object obj : allItems) {
                AppInfo item = (AppInfo) obj;
                // Matches the name (subtitle), body or url; throws if any of them is null.
                if (item.subtitle.toLowerCase().contains(f)
                        || item.body.toLowerCase().contains(f)
                        || item.url.toLowerCase().contains(f)) {

                    filteredItems.add(item);
                }
            }

            adapter.filtered = true;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected View createHeaderView(LayoutInflater inflater) {

        View header = inflater.inflate(R.layout.filter_bar, null);

        ResourceCache rc = ResourceCache.getInstance(getActivity());
        // The header uses resource colour 8 for its background and 9 for text and hint. A light
        // background gets the dark search icon.
        header.setBackgroundColor(rc.getColor(8));
        boolean darkTheme = AppUtils.isDarkColor(rc.getColor(8));
        int textColor = rc.getColor(9);

        categoriesRow = header.findViewById(R.id.filter_categories);
        // The category row is hidden, so this screen filters by text only.
        categoriesRow.setVisibility(View.GONE);

        EditText filterText = (EditText) header.findViewById(R.id.filter_search_text);
        filterText.setHint(rc.getLabel(45));
        filterText.setTextColor(textColor);
        filterText.setHintTextColor(textColor);

        if (!darkTheme) {
            ImageView filterIcon = (ImageView) header.findViewById(R.id.filter_search_icon);
            filterIcon.setImageResource(R.drawable.icon_search_dark);
        }

        filterText.addTextChangedListener(new SearchTextWatcher(this));

        return header;
    }

    @Override
    public void populateContent(RelativeLayout contentLayout) {
        super.populateContent(contentLayout);

        if (allItems == null) {
            loadData();
        } else {
            showResults();
        }
    }

    protected void loadData() {
        ResourceCache rc = ResourceCache.getInstance(getActivity());
        // The loading state is shown before the request starts.
        showLoading();

        ProjectRecord project = new ProjectRecord();
        project.loadProject(getActivity(), rc.projectId);

        String requestUrl = ApiUrls.getProfileAllUrl();
        JSONObject request = ResourceCache.buildRequestJsonVersioned(getActivity(), 2);
        // The request body comes from buildRequestJsonVersioned with version 2 and goes to the
        // profile-all URL. ListLoadCallback receives the response.
        new ListLoadCallback(this, requestUrl, request).execute();
    }

    protected void showResults() {
        // Stops when there is no host activity, so no views are touched then.
        if (getHostActivity() == null) {
            return;
        }

        if (allItems == null || allItems.size() == 0) {
            // A null or empty list shows message label 6 with the no_data image instead of a list.
            showMessage(null, ResourceCache.getInstance(getActivity()).getLabel(6), R.drawable.no_data);
        }
        else {
            // A new adapter each time, which reads the fragment's lists directly.
            listView.setAdapter(new SearchResultsAdapter(this));
            listView.setOnItemClickListener(new ListItemClickListener(this));
            filterItems(searchQuery);
        }
    }

}
