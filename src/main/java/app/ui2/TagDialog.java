/*
 * Popup listing the items that CategoryLoader returns for one category id. show calls setupLayout
 * before the base class shows the dialog. setupLayout rebuilds the scroll holder's content with a
 * ContentListBuilder: a title, then a no-items message or an items heading, then one schedule row
 * per item tagged with its module id. Tapping a row passes that id to confirm with code 22. The
 * category id doubles as the module id for Identifiable, and the template id is fixed at 97.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import app.categories.CategoryLoader;
import app.core.HostCallbacks;
import app.core.Logger;
import app.core.ResourceCache;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.pages.ContentListBuilder;
import app.schedule.view.ScheduleViews;

public class TagDialog extends BasePopupDialog implements Identifiable, View.OnClickListener
{
    private int categoryId;
        
    public TagDialog (Context context, HostCallbacks host, int categoryId)
    {
        super (context, host);
        
        this.categoryId = categoryId;
    }
    
    @Override
    protected void setupLayout ()
    {
        super.setupLayout ();
                  
        // Reloaded on every show, because show calls setupLayout.
        ArrayList items = CategoryLoader.load (getContext (), categoryId);
        
        LinearLayout linearLayout = getScrollHolder ();
        ContentListBuilder listBuilder = new ContentListBuilder (host.getContext (), linearLayout);
        
        ResourceCache preferences = ResourceCache.getInstance (host.getContext ());
        
        // ----------------------------------------------------------------------------------
        //
        // Format the popup content according to how it's supposed to be displayed
        //
        // ----------------------------------------------------------------------------------
        
        listBuilder.reset ();
          
        // Heading
        listBuilder.addTitleText (preferences.getResourceStringFor (this, 1), true, true);        
        
        // An empty list shows only the no-items text, and the loop below then adds no rows;
        // otherwise the heading comes before the rows.
        if (items.size () == 0)
        {
            listBuilder.addCenteredText (ResourceCache.getInstance (getContext ()).getLabel (Logger.NO_ITEMS), true);
        }
        else
        {
            listBuilder.addTitleText (ResourceCache.getInstance (getContext ()).getLabel (Logger.ITEMS_HEADING), false, true);
        }
        
        // Add an item for each tag
        Iterator<ModuleItem> iter = items.iterator ();
        while (iter.hasNext ())
        {            
            ModuleItem item = iter.next ();
            
            View itemView = ScheduleViews.getListRowView (getContext (), item, 300, 8, false, false, null, linearLayout);
            // The module id stored as the view's tag is what onClick reads back.
            itemView.setTag (item.getModuleId ());
            itemView.setOnClickListener (this);            
            listBuilder.addViewRow (itemView);
        }
        
        // Show tag items
        listBuilder.showItems ();
        
        setHeader (null);
    }    
    
    // ----------------------------------------------------------------------------------
    //
    // Override methods to implement the Identifiable interface
    //
    // ----------------------------------------------------------------------------------
    
    /**
     * Return the module id associated with the dialog
     * 
     * @return The module id associated with the dialog box
     */
    @Override
    public int getModuleId ()
    {
        return (categoryId);
    }
    
    @Override
    public void onClick (View v)
    {
        try
        {
            // Any exception, such as a tag that is not an Integer, is swallowed and the click does
            // nothing.
            confirm (22, (Integer) v.getTag ());
        }   
        catch (Exception e)
        {
        }
    }
    
    /**
     * Return the identifier of the popup template
     * 
     * @return The template id of the popup
     */
    @Override
    public int getTemplateId ()
    {            
        return (97);
    }    
    
    @Override
    public void show ()
    { 
        // The layout is rebuilt before super.show, so each opening shows freshly loaded content.
        setupLayout ();
        
        super.show ();       
    }
}
