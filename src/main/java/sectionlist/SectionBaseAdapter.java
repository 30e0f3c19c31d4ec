/*
 * An abstract BaseAdapter that leaves all section logic to subclasses. getView only forwards to
 * getChildView and never uses the parent. getHeaderId and getHeaderView serve a list view that
 * draws section headers itself. The context is kept for subclasses through getContext.
 */
package sectionlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows fall into sections: each row has a header id, rows with the same id
 * share one header view, and getView gives the row (child) view.
 */
public abstract class SectionBaseAdapter extends BaseAdapter {
    private final Context context;

    public SectionBaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Rows with equal header ids belong to one section. */
    public abstract long getHeaderId(int position);

    public abstract View getHeaderView(int position, View convertView);

    public abstract View getChildView(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getChildView(position, convertView);
    }
}
