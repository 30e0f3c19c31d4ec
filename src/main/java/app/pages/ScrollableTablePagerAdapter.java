/*
 * Pages a list of ModuleItems, one ListView per page holding that item's children, and reports
 * scrolling so a subclass can slide a shared header. Each list starts with a blank spacer row as
 * tall as the header; once onHeaderHeight reports a height, new spacers use it and queued earlier
 * ones are resized. onScroll turns a list position into an offset for setHeaderOffset with the
 * page index kept in the list's tag, and row taps reach openTable through TableItemClickListener.
 */
package app.pages;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.AppUtils;
import app.core.PlaceholderAdapter;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.ui2.DividerDrawable;

import uk.co.zalravan.ibtm.R;

public abstract class ScrollableTablePagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, HeaderHeightListener
{
    /**
     * ModuleItem pages; getCount, getPageTitle and the click listener all index into it by page
     * position.
     */
    ArrayList items;

    /**
     * Spacer rows of lists built while the header height was still 0; they are resized once the
     * height arrives.
     */
    private ArrayList headerViews;

    /**
     * Spacer height for new lists and the header offset once the spacer has scrolled away.
     */
    private int headerHeight = 0;

    ResourceCache preferences;

    Context context;
    TemplateConfig listener;

    /**
     * True only until the first page is built, so only that list gets the layout animation.
     */
    boolean animate = true;

    /**
     * Status map handed to each SectionAdapter; pages built before setExtras get the value held at
     * that time.
     */
    protected HashMap extras;

    public ScrollableTablePagerAdapter(Context context, TemplateConfig listener, ArrayList items)
    {
        super();
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.preferences = ResourceCache.getInstance(context);
    }

    @Override
    public void onHeaderHeight(int height) {
        this.headerHeight = height;

        // Apply the height to the header spacers of lists created before it was known
        if (this.headerViews != null) {
            // Each queued entry is the spacer row itself.
            for (Object headerView : this.headerViews)
            {
                ViewGroup.LayoutParams params;
                View header = (View)headerView;
                params = header.getLayoutParams();
                params.height = this.headerHeight;
                header.setLayoutParams(params);
            }
            // Afterwards a new queue is made only if the height is zero again.
            this.headerViews.clear();
            this.headerViews = null;
        }
    }

    public void destroyItem(View view, int index, Object objectIn) {
        ((androidx.viewpager.widget.ViewPager) view).removeView((View) objectIn);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is resource 1 of the page item, looked up by its template and module ids.
        return preferences.getResourceString(((ModuleItem)items.get(position)).getTemplateId(), ((ModuleItem)items.get(position)).getModuleId(), 1);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ListView listView = new ListView(this.context);

        listView.setDrawSelectorOnTop(true);
        listView.setOnScrollListener(this);
        // The page index in the tag tells onScroll which page scrolled, since this one listener
        // serves every list.
        listView.setTag(position);

        View view = new View(this.context);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

        listView.addHeaderView(view);

        // An item with no children gets a placeholder list with no divider, a white background and
        // no click listener.
        if (((ModuleItem)items.get(position)).children.size() == 0) {
            PlaceholderAdapter placeholderAdapter = new PlaceholderAdapter();
            listView.setAdapter(placeholderAdapter);

            ((ViewPager) container).addView(listView, 0);

            listView.setDivider(null);
            listView.setBackgroundResource(0);
            listView.setBackgroundColor(Color.WHITE);

        } else {

            listView.setDivider(new DividerDrawable(AppUtils.dpToPx(92, context)));
            listView.setDividerHeight(AppUtils.dpToPx(1, context));

            SectionAdapter sa = new SectionAdapter(context, listener, ((ModuleItem)items.get(position)).children);
            sa.setStatusMap(extras);

            listView.setAdapter(sa);
            // The listener keeps the page index to find the tapped child; the spacer row shifts
            // child positions by one.
            listView.setOnItemClickListener(new TableItemClickListener(this, position));

            ((ViewPager)container).addView(listView, 0);

        }

        // A height of 0 means it is not yet known, so the spacer is queued for resize.
        if (headerHeight == 0) {

            if (headerViews == null) {
                headerViews = new ArrayList();
            }

            headerViews.add(view);

        }

        if (animate) {

            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
            listView.setLayoutAnimation(animation);
            animate = false;

        }

        return listView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return (view == o);
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // With no rows laid out there is no row 0 to read a top from.
        if (absListView.getChildCount() == 0)
            return;

        // Once the spacer has scrolled out, the header is pushed up by its full height; while the
        // spacer is the first visible row, its top is the offset, so a top of -40 gives an offset
        // of -40.
        if (firstVisibleItem > 0)
            this.setHeaderOffset(-this.headerHeight, ((Integer)absListView.getTag()).intValue());
        else
            this.setHeaderOffset(absListView.getChildAt(0).getTop(), ((Integer)absListView.getTag()).intValue());
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    public void setExtras(HashMap extras)
    {
        this.extras = extras;
    }

    /**
     * Called with the template and module id of a tapped child row.
     */
    public abstract void openTable(int templateId, int moduleId);

    public abstract void setHeaderOffset(int offset,
            int parentIndex);
}
