/*
 * Holds the title and checkbox of one feedback row, and turns a tap anywhere on the row into a
 * toggle request on the adapter's host.
 */
package app.ui2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.zalravan.ibtm.R;

public class FeedbackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView titleView;
    public CheckBox checkBox;
    /**
     * Gives access to the adapter's host, which performs the toggle.
     */
    final FeedbackAdapter owner;

    public FeedbackViewHolder(FeedbackAdapter owner, View view){
        super(view);
        this.owner = owner;
        titleView = (TextView) view.findViewById(R.id.feedback_recycler_text);
        checkBox = (CheckBox) view.findViewById(R.id.feedback_recycler_check);
        // The whole row is the click target, not just the checkbox.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        // getAdapterPosition() is passed through unchanged as the clicked item.
        owner.host.toggleItem(getAdapterPosition());
    }
}
