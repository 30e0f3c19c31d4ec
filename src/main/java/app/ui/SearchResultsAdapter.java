/*
 * List adapter for AppInfo rows that reads the owning fragment's lists directly: allItems
 * normally, and filteredItems once filtered is set. Each row shows the subtitle as its title, body
 * and url on two lines below, and a thumbnail fetched with Picasso when the item has a label. The
 * colours and the project URL prefix are read once, in the constructor.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.core.AppInfo;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

class SearchResultsAdapter extends BaseAdapter {

    /**
     * Set by SearchableListFragment.filterItems, and chooses which list getCount and getView read.
     */
    public boolean filtered = false;

    private int textColor;
    private int highlightColor;

    String       thumbnailPrefix;
    final SearchableListFragment owner;

    public SearchResultsAdapter(SearchableListFragment owner) {
        super();
        this.owner = owner;
        this.highlightColor = ResourceCache.getInstance(owner.getActivity()).getColor(11);
        this.textColor = owner.getActivity().getResources().getColor(R.color.textDefault);
        this.thumbnailPrefix = ResourceCache.getInstance(owner.getActivity()).getProjectUrl();
    }

    @Override
    public int getCount() {
        if (filtered) {
            return owner.filteredItems.size();
        }
        else {
            return owner.allItems.size();
        }
    }

    /**
     * getView looks up rows itself, so getItem returns null and getItemId returns 0 for every row.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row root's layout params from XML are not applied.
            // Rows are reused through convertView.
            convertView = inflater.inflate(R.layout.list_t2l, null);
        }

        // Resolve the data object for the row
        final AppInfo item = (AppInfo) (filtered ? owner.filteredItems.get(position) : owner.allItems.get(position));

        // Set the title text
        TextView tvTitle = (TextView) convertView.findViewById(R.id.list_title);
        tvTitle.setText(item.subtitle);
        // Enabled items take resource colour 11; others take the default text colour.
        tvTitle.setTextColor(item.enabled ? highlightColor : textColor);

        // Set the subtitle with body and url
        TextView tvSubtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
        tvSubtitle.setText(item.body + '\n' + item.url);


        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.list_image);
        // Clears any thumbnail left on a reused row from its previous item.
        thumbnail.setImageResource(R.drawable.blank_thumbnail);

        if (item.label != null && item.label.length() > 0) {
            // The URL is the project prefix plus "t_" plus the label; label "a.png" gives prefix +
            // "t_a.png".
            Picasso.get().load(thumbnailPrefix + "t_" + item.label)
                            .into(thumbnail);

        }

        return convertView;
    }

}
