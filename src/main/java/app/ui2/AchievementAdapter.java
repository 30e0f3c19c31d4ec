/*
 * Binds a list of FilterOption entries to RecyclerView rows. Every position except the last
 * inflates an achievement tab showing the option's value, with an icon that Picasso loads from the
 * achievement icon URL plus the option's label. The last position is a plain spacer view 16dp
 * wide. getItemViewType picks the row kind, onCreateViewHolder builds the matching view, and
 * bindItem fills it in.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.FilterOption;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class AchievementAdapter extends RecyclerView.Adapter 
{
    private List items;
    private ResourceCache preferences;
    private Context context;
    
    public AchievementAdapter (List homeItems, Context context)
    {     
        this.items = homeItems;
        this.context = context;
        
        preferences = ResourceCache.getInstance (context); 
    }
        
    /**
     * With five items, positions 0 to 3 return type 0 and position 4 returns type 1.
     */
    @Override
    public int getItemViewType (int position)
    {
        // The last position holds a spacer view
        if (position == items.size () - 1)
            return (1);
        
        return 0;
    }
       
    @Override
    public AchievementViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        View v = null;
        
        if (viewType == 0)
        {
            v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.achievement_tab, parent, false);
                      
        }
        else if (viewType == 1)
        {
            v = new View (parent.getContext ());
            // dpToPx converts the 16dp spacer width using the adapter's context, and the height
            // wraps its content.
            v.setLayoutParams (new LinearLayout.LayoutParams (AppUtils.dpToPx (16, context), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        return (new AchievementViewHolder (v));
    }

    @Override
    public int getItemCount ()
    {
        return items.size ();
    }
    
    @Override
    public void onBindViewHolder (final RecyclerView.ViewHolder holder, int position)
    {
        bindItem ((AchievementViewHolder) holder, position);
    }
    
    public void bindItem (AchievementViewHolder holder, int position)
    {   
        final FilterOption option = (FilterOption) items.get (position);
        
        // Options whose selected flag is set are skipped, so nothing is written into the holder
        // for them.
        if (option.selected)
            return;
        
        holder.nameView.setText (option.value);
        Picasso.get ().load (ApiUrls.achievementIconsUrl + option.label).into (holder.imageView);
        // Colour index 11 from the ResourceCache fills the icon's background behind the loaded
        // image.
        holder.imageView.setBackgroundColor (preferences.getColor (11));
    }
}
