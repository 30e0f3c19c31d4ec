/*
 * Binds a flat list of FilterNode entries to rows in FilterDialog's RecyclerView, drawing a tree
 * with indentation, collapse arrows and three-state checkboxes. Collapsing removes nothing from
 * the list: bindItem walks each row's ancestors through findNode and gives any row under a flagged
 * (collapsed) ancestor a zero-size layout. The node with categoryId 0 is a header that shows the
 * dialog's titleText. This adapter sets no click listeners; ClearAllListener shows the pattern of
 * changing node state and then calling notifyDataSetChanged.
 */
package app.ui2;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

import app.core.AppUtils;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class CategoryAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    private ResourceCache theme;
    /**
     * Elements are cast to FilterNode in bindItem, and adapter positions index straight into this
     * list.
     */
    private ArrayList items;
    final FilterDialog host;

    public CategoryAdapter(FilterDialog host, ArrayList items) {
        this.host = host;
        this.theme = ResourceCache.getInstance(host.getContext());
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        FilterNode item = (FilterNode) items.get(position);
        boolean collapsed = false;
        // The walk starts at the parent rather than the item itself, so a collapsed row stays
        // visible and only its descendants hide; it ends when findNode returns null.
        FilterNode node = item.findNode(item.category.parent);

        // A row is hidden when any of its ancestors is collapsed
        while (node != null) {
            if (node.flagged) {
               collapsed = true;
               break;
           }

           node = item.findNode(node.category.parent);
        }

        if (collapsed) {
            // A 0x0 layout keeps the item in the adapter but takes no space. Both visible branches
            // below set MATCH_PARENT/WRAP_CONTENT again, which undoes this when the holder is
            // reused for a visible row.
            holder.rowView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            return;
        } else if (!item.flagged) {
            holder.rowView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The arrow points at 90 degrees when expanded and 0 when flagged. A zero duration
            // makes the turn instant, so reused holders do not animate.
            holder.collapseView.animate().rotation(90).setDuration(0).start();
        } else {
            holder.rowView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.collapseView.animate().rotation(0).setDuration(0).start();
        }

        // Id 0 is the header row: it shows the dialog title and has no indent.
        if (item.categoryId == 0) {
            String headerLabel = this.host.titleText;
            holder.titleView.setText(headerLabel);
            holder.rowView.setPadding(0, 0, 0, 0);
        } else {
            String categoryLabel = this.theme.getResourceString(5, item.categoryId, 1);
            // The child count is shown only on collapsed rows that have children, e.g. "Label (3)"
            // for a flagged node with three children.
            if (!item.flagged || item.category.children.size() <= 0) {
                holder.titleView.setText(categoryLabel);
            } else {
                holder.titleView.setText(String.format(Locale.ENGLISH, "%s (%s)", categoryLabel, item.category.children.size()));
            }

            // The indent grows by 16dp per level, e.g. level 2 gives 32dp converted to pixels.
            int indent = item.level * AppUtils.dpToPx(16, host.getContext());
            holder.rowView.setPadding(indent, 0, 0, 0);
        }

        // All three states tint the checkbox with theme colour slot 8 using SRC_IN, so only the
        // drawable's shape differs between them.
        if (item.selection == CheckState.SELECTED) {
            holder.checkboxView.setBackground(host.getContext().getResources().getDrawable(R.drawable.checkbox_checked));
            Drawable selected = holder.checkboxView.getBackground();
            selected.setColorFilter(ResourceCache.getInstance(host.getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
            holder.checkboxView.setBackground(selected);
        } else if (item.selection == CheckState.PARTIAL) {
            holder.checkboxView.setBackground(host.getContext().getResources().getDrawable(R.drawable.checkbox_indeterminate));
            Drawable selected = holder.checkboxView.getBackground();
            selected.setColorFilter(ResourceCache.getInstance(host.getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
            holder.checkboxView.setBackground(selected);
        } else {
            holder.checkboxView.setBackground(host.getContext().getResources().getDrawable(R.drawable.checkbox_unchecked));
            Drawable unselected = holder.checkboxView.getBackground();
            unselected.setColorFilter(ResourceCache.getInstance(host.getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
            holder.checkboxView.setBackground(unselected);
        }

        // INVISIBLE rather than GONE keeps the arrow's space in a leaf row.
        if (item.category.children.size() == 0) {
            holder.collapseView.setVisibility(View.INVISIBLE);
        } else {
            holder.collapseView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, because the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_dialog_item, parent, false);
        View collapseView = itemView.findViewById(R.id.collapse);
        collapseView.setTag("collapse");

        final CategoryViewHolder returnValue = new CategoryViewHolder(this, itemView);
        return returnValue;
    }
}
