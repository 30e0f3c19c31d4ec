/*
 * Shows a searchable list dialog over a caller-supplied list of ItemInfo objects.
 * PopupSearchAdapter reads items, filteredItems, padding and textColor straight from this object,
 * and the SearchTextWatcher on the search field drives filter, which rebuilds filteredItems and
 * puts the adapter into filtering mode.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import app.core.AppUtils;
import app.fentelin.ItemInfo;

import uk.co.zalravan.ibtm.R;

public class SearchPopup {

    Context context;
    int padding;
    int textColor;
    private EditText searchText;
    private Dialog dialog;
    private ListView list;
    /**
     * Treated as a list of ItemInfo by filter and the adapter; any other element type fails with a
     * ClassCastException.
     */
    ArrayList items;
    ArrayList filteredItems;
    PopupSearchAdapter adapter;

    public SearchPopup(Context context, ArrayList items, AdapterView.OnItemClickListener clickListener)
    {
        this.context = context;

        dialog = new Dialog(this.context, R.style.ListDialog);
        dialog.setContentView(R.layout.popup_search);

        searchText = (EditText) dialog.findViewById(R.id.popup_search_text);
        list = dialog.findViewById(R.id.popup_search_list);

        list.setDivider(this.context.getResources().getDrawable(R.drawable.list_seperator_inset_short));
        list.setDividerHeight(AppUtils.dpToPx(4, this.context));

        this.items = items;
        filteredItems = new ArrayList();
        padding = AppUtils.dpToPx(14, this.context);

        textColor = this.context.getResources().getColor(R.color.textDefault);

        adapter = new PopupSearchAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(clickListener);

        searchText.setHintTextColor(0xFFD2D2D2);
        searchText.addTextChangedListener(new SearchTextWatcher(this));

        dialog.show();
    }

    /**
     * Clearing the reference makes later calls do nothing.
     */
    public void dismiss()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void filter(CharSequence text) {

        // Both the query and each name are lowercased, so "hall" and "HALL" both match "Main
        // Hall".
        text = text.toString().toLowerCase();

        PopupSearchAdapter adapter = (PopupSearchAdapter) list.getAdapter();

        if (text.length() == 0)
        {
            adapter.filtering = false;
            adapter.notifyDataSetChanged();
        }

        // An empty query matches every name, so filteredItems is rebuilt to hold all items.
        filteredItems.clear();

        for(ItemInfo stop : (ArrayList<ItemInfo>)items)
        {
            if (stop.name.toLowerCase().contains(text))
            {
                filteredItems.add(stop);
            }
        }

        adapter.filtering = true;
        adapter.notifyDataSetChanged();
    }
}
