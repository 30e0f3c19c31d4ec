/*
 * Lists a SearchPopup's items as plain text rows, reading the popup's lists and styling fields
 * directly.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.fentelin.ItemInfo;

class PopupSearchAdapter extends BaseAdapter {

    final SearchPopup owner;
    protected boolean filtering = false;

    PopupSearchAdapter(SearchPopup searchPopup) {
        this.owner = searchPopup;
    }

    @Override
    public int getCount() {
        // The filtering flag picks which of the popup's lists backs both the count and the rows.
        return filtering ? owner.filteredItems.size() : owner.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        TextView nameText;

        // Color and padding are applied only to newly created rows; recycled TextViews already
        // carry them.
        if (view == null) {
            nameText = new TextView(owner.context);
            nameText.setTextColor(owner.textColor);
            nameText.setPadding(owner.padding, owner.padding, owner.padding, owner.padding);
        }
        else {
            nameText = (TextView) view;
        }

        ItemInfo stop = filtering ? (ItemInfo) owner.filteredItems.get(i) : (ItemInfo) owner.items.get(i);

        nameText.setText(stop.name);
        // The ItemInfo is stored as the tag so a click listener can recover the chosen item from
        // the row.
        nameText.setTag(stop);

        return nameText;
    }
}
