/*
 * Pairs a feedback form item with its label, icon and data source. The caller must set network and
 * label before applyColor runs on an enabled holder.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import uk.co.zalravan.ibtm.R;

import app.core.RemoteDataSource;
import app.module.ModuleItem;

public class ItemHolder
{
    final FeedbackFormFragment owner;
    ModuleItem item;
    RemoteDataSource network;
    TextView label;
    ImageView icon;
    boolean enabled;
    public ItemHolder(FeedbackFormFragment fragment,ModuleItem moduleItem)
    {
        this.owner = fragment;
        this.item = moduleItem;
    }

    /**
     * Returns true when the holder is disabled, or when the source reports valid, in which case
     * the default text color is restored. Otherwise the label gets a fixed alternative color and
     * the method returns false.
     */
    public boolean applyColor()
    {
        if (!this.enabled)
        {
            return true;
        }
        if (this.network.isValid())
        {
            this.label.setTextColor(this.owner.getResources().getColor(R.color.textDefault));
            return true;
        }
        this.label.setTextColor(-2930634);
        return false;
    }
}
