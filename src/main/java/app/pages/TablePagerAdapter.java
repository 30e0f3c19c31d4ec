/*
 * Pages a list of SectionData, one ListView per page built from the section's items, and reports
 * scrolling so a subclass can slide a shared header. Each list opens with a blank spacer row as
 * tall as the header, queued for resizing while the height is still unknown. Scroll events become
 * setHeaderOffset calls keyed by the page index in the list's tag, and row taps reach openTable
 * through PageItemClickListener.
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

import app.core.AppUtils;
import app.core.ResourceCache;
import app.core.SectionData;
import app.ui2.DividerDrawable;

import uk.co.zalravan.ibtm.R;

public abstract class TablePagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, HeaderHeightListener {

    /**
     * SectionData pages; a page's title is the section's title field and its rows are the
     * section's items.
     */
    ArrayList items;

    /**
     * Spacer rows of lists built while the header height was still 0; they are resized once the
     * height arrives.
     */
    private ArrayList pendingListViews;

    /**
     * Spacer height for new lists and the header offset once the spacer has scrolled away.
     */
    private int headerHeight = 0;

    ResourceCache preferences;

    Context context;
    TemplateConfig listener;

    /**
     * Cleared after the first list gets the layout animation, so later pages appear without it.
     */
    boolean animate = true;

    public TablePagerAdapter(Context context, TemplateConfig listener, ArrayList items) {
        super();

        this.items = items;
        this.context = context;
        this.listener = listener;
        this.preferences = ResourceCache.getInstance(context);

    }

    @Override
    public void onHeaderHeight(int height) {

        headerHeight = height;

        // Apply the height to the header spacers of lists created before it was known
        if (pendingListViews != null) {
            // Each queued entry is the spacer row itself.
            for (Object pendingListView : pendingListViews) {
                ViewGroup.LayoutParams params;
                View header = (View) pendingListView;
                params = header.getLayoutParams();
                // Each queued spacer's own LayoutParams is changed and set back, so the list lays
                // that row out again at the new height.
                params.height = this.headerHeight;
                header.setLayoutParams(params);
            }
            pendingListViews.clear();
            // With the queue gone, only spacers built while the height is still zero are queued
            // again.
            pendingListViews = null;

        }

    }


    @Override
    public void destroyItem(View view, int index, Object objectIn) {
        ((androidx.viewpager.widget.ViewPager) view).removeView((View) objectIn);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((SectionData)items.get(position)).title;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ListView listView = new ListView(this.context);

        listView.setDivider(new DividerDrawable(AppUtils.dpToPx(92, context)));
        listView.setDividerHeight(AppUtils.dpToPx(1, context));
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(0);
        listView.setDrawSelectorOnTop(true);
        listView.setOnScrollListener(this);
        // The page index in the tag tells onScroll which page's header offset to report, since one
        // listener serves all lists.
        listView.setTag(position);

        View view = new View(this.context);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.headerHeight));

        // The spacer is added before setAdapter, so adapter rows start at list position 1.
        listView.addHeaderView(view);
        listView.setAdapter(new SectionAdapter(context, listener, ((SectionData)items.get(position)).items));
        // The listener keeps the page index and subtracts the spacer row from the tapped position.
        listView.setOnItemClickListener(new PageItemClickListener(this, position));

        ((ViewPager) container).addView(listView, 0);

        // A height of 0 means it is not yet known, so the spacer is queued for the resize in
        // onHeaderHeight.
        if (headerHeight == 0)
        {
            if (pendingListViews == null)
            {
                pendingListViews = new ArrayList();
            }
            pendingListViews.add(view);
        }

        if (this.animate)
        {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this.context, R.anim.table_layout);
            listView.setLayoutAnimation(animation);
            this.animate = false;
        }

        return listView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    public void onScroll(AbsListView listView, int firstVisiblePosition, int visibleItemCount, int totalItemCount)
    {
        // With no rows laid out, getChildAt(0) has nothing to measure.
        if (listView.getChildCount() == 0)
            return;

        // Past the spacer, the header shifts up by its full height; with the spacer visible, its
        // top is the offset, so a top of -25 gives -25.
        if (firstVisiblePosition > 0)
            setHeaderOffset(-this.headerHeight, (Integer)listView.getTag());
        else
            setHeaderOffset(listView.getChildAt(0).getTop(), (Integer)listView.getTag());
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * Receives the template and module id of a tapped row.
     */
    public abstract void openTable(int templateId, int moduleId);

    public abstract void setHeaderOffset(int offset, int parentIndex);
}
