/*
 * Lists articles fetched from a URL stored in the resource cache, and opens an
 * ArticleDetailFragment when a row is tapped. populateContent shows the loading indicator and
 * starts an ItemLoader that reports through SessionLoadCallback. setArticles keeps the list and
 * attaches the adapter 100 ms later on the main thread through SetAdapterRunnable. The display
 * switches are read in createContentView before the views exist, and the thumbnail switch decides
 * which divider is used.
 */
package app.ui;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.core.AppUtils;
import app.core.ResourceCache;
import app.feed.ItemLoader;
import app.feed.ListItem;
import app.main.CategoryFilterListFragment;
import app.ui2.DividerDrawable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ArticleListFragment extends CategoryFilterListFragment implements AdapterView.OnItemClickListener {

    protected List articles;
    protected boolean showThumbnails;
    protected boolean showAuthors;
    protected boolean showDates;

    // Date format used for displaying posted dates on articles.
    protected SimpleDateFormat dateFormat;

    /**
     * Posting to the main looper lets this be called from any thread. The adapter itself is only
     * set inside the delayed runnable.
     */
    final void setArticles(List articles) {

        this.articles = articles;

        // Assign the adapter after a short delay.
        Handler loadHandler = new Handler(getActivity().getMainLooper());
        loadHandler.postDelayed(new SetAdapterRunnable(this), 100);
    }

    @Override
    public DividerDrawable createDivider() {

        DividerDrawable divider;

        // With thumbnails on, the parent's divider is kept; otherwise a divider is built from 16
        // dp converted to pixels and passed for both arguments.
        if (showThumbnails) {
            divider = super.createDivider();
        }
        else {
            int space = AppUtils.dpToPx(16, getActivity());
            divider = new DividerDrawable(space, space);
        }

        return divider;
    }

    @Override
    public void populateContent(RelativeLayout contentLayout) {

        super.populateContent(contentLayout);

        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        // Resource key 10 of this template and module holds the feed URL.
        final String URL = resourceCache.getResourceString(template.templateId, moduleId, 10);

        // The indicator is shown before the load starts, so it stays up until the callback takes
        // it down.
        showLoading();

        // Fill the list with data.
        ItemLoader loader = new ItemLoader();
        loader.setCallback(new SessionLoadCallback(this));
        loader.load(URL);

        // Listen for clicks.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {

        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());

        showThumbnails = resourceCache.isResourceEnabled(template.templateId, moduleId, 11);
        showAuthors = resourceCache.isResourceEnabled(template.templateId, moduleId, 12);
        showDates = resourceCache.isResourceEnabled(template.templateId, moduleId, 13);

        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);

        return super.createContentView(inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Check the position.
        if (position - 1 < 0)
            return;

        // Positions are offset by one: position 0 is ignored and position n reads articles index
        // n-1, so tapping position 3 opens articles.get(2).
        ListItem article = (ListItem) articles.get(position - 1);

        ArticleDetailFragment detailView = new ArticleDetailFragment();
        // setup gets the template, module id and this fragment as parent before the article is
        // set, and the detail view then replaces this one at index 2 with back navigation.
        detailView.setup(template, moduleId, this);
        detailView.setArticle(article);

        // Replace the current fragment with the article details view.
        getHostActivity().replaceFragment(detailView, 2, true);
    }
}
