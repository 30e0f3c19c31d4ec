/*
 * Dialog that lists items through a FeedbackAdapter and lets the user pick between minCount and
 * maxCount of them by id, or enter a free-text filter instead. Selection state is kept here in a
 * SparseBooleanArray keyed by id and seeded from the constructor's list. toggleItem and search
 * change it, and changes end in refresh or updateDoneColor, which dim Done while the selection is
 * not valid. Done hands the filter to listener.onError and the chosen ids to onResults, then
 * dismisses. In single-select mode without optional, Done is hidden and the first tap submits.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.Logger;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class MultiSelectDialog extends Dialog implements View.OnClickListener {

    int textColor;
    private ArrayList items;
    /**
     * The free-text answer. Any non-null value makes the selection valid whatever the count, and
     * toggling an item clears it.
     */
    String filter;
    /**
     * When true, Done stays visible even in single-select mode.
     */
    Boolean optional;
    RecyclerView recyclerView;
    SparseBooleanArray selected;
    private ResultCallback listener;
    private FeedbackAdapter adapter;
    private TextView headerText;
    private Button doneButton;
    /**
     * A maxCount of 0 means no upper limit in toggleItem and updateHeader.
     */
    private int maxCount;
    private int minCount;

    public MultiSelectDialog(Context context, ArrayList items, List selected, ResultCallback listener) {
        super(context);
        this.items = items;
        this.selected = new SparseBooleanArray();

        for (int id : (List<Integer>) selected) {
            this.selected.put(id, true);
        }

        this.listener = listener;
        // Starts as single select with exactly one required answer, until setLimits or setOptional
        // change it.
        this.minCount = 1;
        this.maxCount = 1;
        optional = false;
    }

    private void updateDoneColor() {
        // The NullPointerException caught here happens when doneButton is still null, before
        // onCreate.
        try {
            if (isSelectionValid()) {
                doneButton.setTextColor(textColor);
            } else {
                // An alpha of 102 out of 255 dims the text to about 40%.
                doneButton.setTextColor(doneButton.getTextColors().withAlpha(102));
            }
        } catch (NullPointerException e)  {}
    }

    final void search(String query) {
        if (query != null && query.length() > 0) {
            // In single-select mode, typing a query drops the item already picked.
            if (isSingleSelect()) {
                selected.clear();
            }
            this.filter = query;
        } else {
            this.filter = null;
        }

        if (this.filter != null && isSingleSelect()) {
            // adapter is created in onCreate, so this step needs onCreate to have run.
            adapter.clearSelection();
        }

        updateDoneColor();
    }

    private boolean isSingleSelect() {
        // This is true for limits such as (1,1) or (0,1); a maxCount of 0 is never single select.
        return minCount <= 1 && maxCount == 1;
    }

    private boolean isSelectionValid() {
        // For example, limits (2,3) with one id chosen and no filter are not valid, while any
        // non-null filter makes them valid.
        return (selected.size() >= this.minCount) || (this.filter != null);
    }

    final void toggleItem(int id) {
        if (filter != null) {
            filter = null;
        }

        if (isSingleSelect()) {
            this.selected.clear();
            // The old pick is replaced, so at most one id is held.
            this.selected.put(id, true);

            // Automatically dismiss
            if (doneButton.getVisibility() != View.VISIBLE) {
                onClick(null);
            }
        } else {
            if (this.selected.get(id, false)) {
                this.selected.delete(id);
            } else {
                // A new id is added only while below maxCount, or when maxCount is 0. For example,
                // with limits (1,3) and three ids already chosen, the tap is ignored.
                if (this.selected.size() < this.maxCount || this.maxCount == 0) {
                    this.selected.put(id, true);
                }
            }
        }

        refresh();
    }

    private void refresh() {
        try {
            // A null adapter before onCreate is ignored here, but the Done colour still updates.
            adapter.notifyDataSetChanged();
        } catch (NullPointerException e) {}

        updateDoneColor();
    }

    private void updateDoneVisibility() {
        if (doneButton != null) {
            if (isSingleSelect() && !optional) {
                doneButton.setVisibility(View.GONE);
            } else {
                doneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateHeader() {
        if (headerText != null) {
            // For example, (2,4) gives "Select between 2 and 4", (1,0) gives "Select at least 1
            // answer", (3,3) gives "Select 3 answers", and (1,1) or (0,1) gives "Select an
            // answer".
            if ((maxCount > 1) && (minCount != maxCount)) {
                headerText.setText(String.format(Locale.ENGLISH, "Select between %d and %d", minCount, maxCount));
            } else if (maxCount == 0) {
                String plural = minCount > 1 ? "s" : "";
                headerText.setText(String.format(Locale.ENGLISH, "Select at least %d answer%s", minCount, plural));
            } else if ((minCount == maxCount) && (minCount != 1)) {
                headerText.setText(String.format(Locale.ENGLISH, "Select %d answers", minCount));
            } else {
                headerText.setText("Select an answer");
            }
        }
    }

    /**
     * Unlike search, this does not clear any selection.
     */
    public void setQuery(String filter) {
        this.filter = filter;
        refresh();
    }

    public void setOptional(boolean v) {
        this.optional = v;
        refresh();
    }

    @Override
    public void onClick(View view) {
        if (isSelectionValid()) {
            // The filter, which may be null, reaches onError before the ids reach onResults.
            listener.onError(this.filter);
            List<Integer> result = new ArrayList<>();

            // The ids come back in the array's ascending key order, not in the order they were
            // chosen.
            for (int i = 0; i < this.selected.size(); ++i) {
                int id = selected.keyAt(i);
                if (selected.valueAt(i)) {
                    result.add(id);
                }
            }

            listener.onResults(result);
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This comes before setContentView, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_feedback_popup_dialog_material);
        textColor = ResourceCache.getInstance(getContext()).getColor(11);

        headerText = (TextView)findViewById(R.id.dialog_header);
        headerText.setTextColor(textColor);
        updateHeader();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this, getContext()));
        adapter = new FeedbackAdapter(this, getContext(), items);
        recyclerView.setAdapter(adapter);

        doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setTextColor(textColor);
        doneButton.setBackgroundResource(R.drawable.list_selector);
        doneButton.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.DONE_LABEL));
        doneButton.setOnClickListener(this);
        // Done is hidden when single select and not optional; toggleItem then submits on the first
        // tap.
        updateDoneVisibility();

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setTextColor(textColor);
        cancelButton.setBackgroundResource(R.drawable.list_selector);
        cancelButton.setText(ResourceCache.getInstance(getContext()).getLabel(40));
        cancelButton.setOnClickListener(new DialogDismissClickListener(this));

        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }

    /**
     * This may be called before onCreate: the header and Done updates skip null views, and refresh
     * ignores the missing adapter.
     */
    public void setLimits(int min, int max) {
        this.minCount = min;
        this.maxCount = max;

        updateHeader();
        refresh();
        updateDoneVisibility();
    }

    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // On tablets the window is 30% of the display width, e.g. 1280px gives 384. On other
        // devices it spans the full width.
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            params.width = (int) (width * 0.3);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        getWindow().setAttributes(params);
    }
}
