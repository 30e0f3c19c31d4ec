/*
 * Holds the views of one category row, found once by id: the whole row (whose layout params and
 * padding bindItem changes), its title, its checkbox, its collapse arrow, and the adapter that
 * created it.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.zalravan.ibtm.R;

public class CategoryViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    final CategoryAdapter adapter;
    ImageView checkboxView;
    ImageView collapseView;
    TextView titleView;
    View rowView;

    public CategoryViewHolder(CategoryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        rowView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.title);
        checkboxView = (ImageView) itemView.findViewById(R.id.checkbox);
        collapseView = (ImageView)itemView.findViewById(R.id.collapse);
    }
}
