/*
 * An adapter that always presents a single row: a centred TextView showing the empty-list label.
 */
package app.core;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import uk.co.zalravan.ibtm.R;

public class PlaceholderAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        // The count is fixed at one row; getItem returns null and the item id is 0, because no
        // data backs that row.
        return 1;
    }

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
        // A new TextView is built on every call and convertView is ignored. The padding is 100dp
        // converted to pixels, applied above and below the text.
        TextView textView = new TextView(parent.getContext());
        int padding = AppUtils.dpToPx(100, parent.getContext());
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextColor(parent.getContext().getResources().getColor(R.color.textSubDefault));
        textView.setText(ResourceCache.getInstance(parent.getContext()).getLabel(Logger.LABEL_EMPTY_LIST));
        textView.setBackgroundResource( 0 );
        return textView;
    }

}
