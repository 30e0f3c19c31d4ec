/*
 * Feeds a RecyclerView with one checkbox row for each entry of the items list. When the host
 * dialog's optional flag is set, it adds one trailing row holding an edit text for an 'Other'
 * answer. Row type follows from position alone: indices below the list size are checkbox rows, and
 * the index after them is the edit row. Check marks are read from the host's selected map, so the
 * host must update that map and notify the adapter for ticks to change.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.core.Logger;
import app.core.ResourceCache;
import app.module.ModuleItem;

import uk.co.zalravan.ibtm.R;

class FeedbackAdapter extends RecyclerView.Adapter {

    /**
     * Owning dialog; this adapter and its holders read its optional, filter, selected, textColor
     * and recyclerView fields and call its search method.
     */
    final MultiSelectDialog host;
    private ArrayList                   items               = null;
    private Resources                   resources           = null;
    ResourceCache                       strings             = null;


    public FeedbackAdapter(MultiSelectDialog owner, Context context, ArrayList items) {
        super();

        host = owner;
        resources = context.getResources();
        this.items = items;

        // Package-visible so FeedbackOtherViewHolder can fetch its hint label through the same
        // cache.
        strings = ResourceCache.getInstance(owner.getContext());
    }


    /**
     * Returns the number of items, plus one if optional.  The last item will be set up
     * to be the 'Other' entry
     * @return available number of items count.
     */
    @Override
    public int getItemCount() {
        int count = items.size();

        // Example: three items with optional set gives four rows, the fourth being the 'Other'
        // edit row; without it the count is three and view type 1 never occurs.
        if (host.optional) {
            ++count;
        }

        return count;
    }


    @Override
    public int getItemViewType(int position) {
        // View type 0 is an item with title and checkbox
        // View type 1 is an edit text for 'Other' list entry
        if (position < items.size()) return 0;
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            LayoutInflater li_view = LayoutInflater.from(host.getContext());
            // Inflating with a null parent drops the root's XML layout params, so width and height
            // are set by hand just below.
            view = li_view.inflate(R.layout.adapter_feedback_other, null);
            TextView text = (TextView) view.findViewById(R.id.feedback_text);
            text.setText(strings.getLabel(Logger.LABEL_OTHER));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            EditText feedbackedit = (EditText) view.findViewById(R.id.feedback_edit_text);
            // SRC_IN recolours the edit text's background drawable with the host text colour while
            // keeping its shape.
            feedbackedit.getBackground().setColorFilter(host.textColor, PorterDuff.Mode.SRC_IN);
            holder = new FeedbackOtherViewHolder(FeedbackAdapter.this, view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feedback_recycler_view_layout, null);

            TextView titleText = (TextView) view.findViewById(R.id.feedback_recycler_text);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.feedback_recycler_check);
            // The checkbox is non-clickable so that the row is the only selectable item.
            checkBox.setClickable(false);
            titleText.setPadding(resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium));
            // The dimension is read in pixels and divided by the scaled density to get sp, so
            // setTextSize gives back the same pixel size; 32 px at a scaled density of 2.0 becomes
            // 16 sp, drawn as 32 px.
            float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimensionPixelSize(R.dimen.feedback_popup_text_size)/scaledDensity);
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.list_selector);
            holder = new FeedbackViewHolder(FeedbackAdapter.this, view);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // setText on the edit row fires the holder's TextWatcher, so binding that row also calls
        // host.search with the current filter.
        if (getItemViewType(position) == 1) {
            // Edit text for other entry
            ((FeedbackOtherViewHolder) holder).feedbackEdit.setText(host.filter);

        } else {
            // Bind the data to the item and highlight if selected.
            FeedbackViewHolder child = (FeedbackViewHolder) holder;
            ModuleItem module = (ModuleItem) items.get(position);
            child.titleView.setText(strings.getResourceString(
                    module.getTemplateId(), module.getModuleId(), 1
            ));

            // Positions missing from the selected map count as unchecked; both branches set the
            // box because a recycled holder keeps the previous row's state.
            if (host.selected.get(position, false)) {
                child.checkBox.setChecked(true);
            } else {
                child.checkBox.setChecked(false);
            }
        }
    }

    /**
     * Clears the selected state of the visible rows.
     */
    public void clearSelection() {
        // Both casts need the host's RecyclerView to use a LinearLayoutManager, such as
        // WrapContentLayoutManager, or they throw ClassCastException.
        int first = ((LinearLayoutManager)host.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager)host.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Only rows that currently have a view are touched; clearing a view's selected flag leaves
        // the host's selected map unchanged.
        for (int i = first; i < last; i++) {
            View view = host.recyclerView.getLayoutManager().findViewByPosition(i);
            if (view != null) view.setSelected(false);
        }
    }

}
