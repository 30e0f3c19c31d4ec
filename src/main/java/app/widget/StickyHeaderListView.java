/*
 * setAdapter wraps a SectionBaseAdapter in HeaderRowAdapter, which turns each row into a vertical
 * pair of the section header view and the item view. The header is visible only where
 * startsSection says a new section begins. When headers are sticky, dispatchDraw draws one more
 * header view after the rows: the header of the top row's section, pinned to the list's top. It
 * reuses that view across frames and moves it up as the next section's first row comes within a
 * header's height of the top. Both paths use startsSection, which compares neighbouring header
 * ids. Rows of one section must therefore be adjacent and share an id; a repeated id further down
 * would count as a new section.
 */
package app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import sectionlist.SectionBaseAdapter;

/**
 * A list of sectioned rows: each section's first row shows the section header above it, and with
 * sticky headers on, the header of the section at the top stays pinned there until the next
 * section's header pushes it up. getAdapter() returns the adapter that was set.
 */
public class StickyHeaderListView extends ListView {

    /**
     * Off unless setAreHeadersSticky(true) is called; until then no pinned header is drawn.
     */
    private boolean headersSticky;
    private SectionBaseAdapter sectionAdapter;
    /**
     * The pinned header's view, handed back to getHeaderView each frame for reuse.
     */
    private View stickyHeader;

    public StickyHeaderListView(Context context) {
        super(context);
    }

    public void setAreHeadersSticky(boolean sticky) {
        headersSticky = sticky;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A view from the previous adapter may not suit the new one, so reuse starts afresh.
        stickyHeader = null;
        if (adapter instanceof SectionBaseAdapter) {
            sectionAdapter = (SectionBaseAdapter) adapter;
            // The list itself only ever sees the wrapper; sectionAdapter is kept to ask for header
            // views and ids.
            super.setAdapter(new HeaderRowAdapter(sectionAdapter));
        } else {
            sectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        // Callers get back the adapter they set, not the wrapper the list uses.
        return sectionAdapter != null ? sectionAdapter : super.getAdapter();
    }

    /** A row starts a section when it is the first row or its header id differs from the row before. */
    boolean startsSection(int position) {
        // Needs sectionAdapter to be set. For example, header ids [1, 1, 2] make positions 0 and 2
        // start sections.
        return position == 0 || sectionAdapter.getHeaderId(position) != sectionAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!headersSticky || sectionAdapter == null || getChildCount() == 0) {
            return;
        }
        // Header views added to the list come first, so they are subtracted to get an index into
        // the section adapter. While one of them is at the top the index is negative and nothing
        // is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= sectionAdapter.getCount()) {
            return;
        }
        // Passing the previous view lets the adapter refill it instead of creating a new one every
        // frame.
        stickyHeader = sectionAdapter.getHeaderView(first, stickyHeader);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is measured at the list's content width with a free height, the way it would
        // size as a row's child.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, headerHeight);
        // The next section's row pushes the pinned header up as it reaches it.
        int offset = 0;
        // Child 0 is the top row, whose section owns the pinned header; the search for the next
        // section starts at child 1.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= sectionAdapter.getCount()) {
                break;
            }
            if (startsSection(position)) {
                // The top is measured from the content area, the same origin the header is drawn
                // from.
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < headerHeight) {
                    // For example, with a 40 px header and the next section's row at top 25,
                    // offset = −15 and the header is drawn 15 px higher. At top 40 or more it
                    // stays at 0.
                    offset = Math.min(0, top - headerHeight);
                }
                // Only the nearest section start can touch the pinned header, so the search stops
                // there.
                break;
            }
        }
        // Saving and restoring leaves the translate and clip off the rest of the list's drawing.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // The clip keeps the header within its own height once the offset moves it.
        canvas.clipRect(0, 0, width, headerHeight);
        stickyHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Wraps each row of the section adapter in a vertical container that holds the section header
     * above the first row of each section.
     */
    private class HeaderRowAdapter extends BaseAdapter {
        private final SectionBaseAdapter inner;

        HeaderRowAdapter(SectionBaseAdapter inner) {
            this.inner = inner;
            // The list watches the wrapper, so changes in the inner adapter have to be passed on;
            // otherwise the list would keep stale rows.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // The inner view types are passed through, so the list recycles a row only into a
            // position of the same inner type.
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View oldHeader = null;
            View oldChild = null;
            // A recycled row is reused only if it has the header-plus-item shape built below;
            // anything else gets a new container.
            if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
                row = (LinearLayout) convertView;
                oldHeader = row.getChildAt(0);
                oldChild = row.getChildAt(1);
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            }
            // The old header and item are offered back to the inner adapter so it can refill them.
            View header = inner.getHeaderView(position, oldHeader);
            View child = inner.getView(position, oldChild, row);
            // The container is rebuilt only when the inner adapter returned different views;
            // otherwise the existing pair is kept as is.
            if (header != oldHeader || child != oldChild) {
                row.removeAllViews();
                // A view can have only one parent and addView throws if it already has one, so any
                // view still attached elsewhere is removed first.
                detach(header);
                detach(child);
                row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                row.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Set on every call, because a recycled row may come from a section start and would
            // otherwise keep showing its header.
            header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
            return row;
        }

        private void detach(View v) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }
}
