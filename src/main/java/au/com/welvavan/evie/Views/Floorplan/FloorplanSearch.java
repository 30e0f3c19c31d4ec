/*
 * Lets the user find a place by typing. onShow clears the filter and lists every item the callback
 * supplies, and each edit reruns applyFilter. applyFilter rebuilds the shown items and the name
 * adapter together, so a tapped list position maps to the same ModuleItem, which goes back through
 * onSearchItemSelected. The callback is asked for items on every run, so its list may change
 * between runs.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import app.core.Logger;
import app.core.ResourceCache;
import app.module.ModuleItem;
import panels.SelectableItem;

/**
 * Lists the floorplan's places by name, filtered by the text typed above the list.
 */
public class FloorplanSearch extends SelectableItem implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Supplies the places and receives the one the user picks.
     */
    public interface FloorplanSearchCallback {
        /** The places to offer. */
        ArrayList getSearchItems();

        void onSearchItemSelected(ModuleItem item);
    }

    private FloorplanSearchCallback callback;
    private EditText filterText;
    private ListView listView;
    /**
     * Parallel to the adapter's names: list position i is shown.get(i).
     */
    private final ArrayList<ModuleItem> shown = new ArrayList<>();

    public FloorplanSearch(Context context) {
        super(context);
        init();
    }

    public FloorplanSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ResourceCache res = ResourceCache.getInstance(getContext());
        setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, pad);

        filterText = new EditText(getContext());
        filterText.setSingleLine(true);
        filterText.setHint(res.getLabel(Logger.SEARCH));
        filterText.addTextChangedListener(this);
        body.addView(filterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(getContext());
        listView.setOnItemClickListener(this);
        body.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * getResources().getDisplayMetrics().density)));

        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFloorplanSearchCallback(FloorplanSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the places whose name contains the filter text, ignoring case.
     */
    private void applyFilter() {
        shown.clear();
        ArrayList<String> names = new ArrayList<>();
        // getSearchItems is called here and again in the loop; without a callback or items the
        // list ends up empty.
        if (callback != null && callback.getSearchItems() != null) {
            ResourceCache res = ResourceCache.getInstance(getContext());
            // Trimmed and lower-cased with a fixed locale so matching does not depend on the
            // device language; e.g. "  LIFT " matches "Lift 2".
            String filter = filterText.getText().toString().trim().toLowerCase(Locale.ENGLISH);
            for (Object o : callback.getSearchItems()) {
                // Each item must be a ModuleItem, otherwise the cast throws.
                ModuleItem item = (ModuleItem) o;
                String name = res.getResourceStringFor(item, 1);
                // Unnamed places keep an empty name, so they are listed only while the filter is
                // empty.
                if (name == null)
                    name = "";
                if (filter.length() == 0 || name.toLowerCase(Locale.ENGLISH).contains(filter)) {
                    shown.add(item);
                    names.add(name);
                }
            }
        }
        // A fresh adapter each run, built from names, which is kept in step with shown.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onShow() {
        // Each showing starts with an empty filter, which lists every place.
        filterText.setText("");
        applyFilter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bound check skips positions that shown does not hold.
        if (callback != null && position < shown.size())
            callback.onSearchItemSelected(shown.get(position));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filtering runs after every edit; the other two watcher methods are not needed.
        applyFilter();
    }
}
