/*
 * Abstract dialog that flattens a category tree into a list of FilterNode rows and lets the user
 * check them; subclasses receive the result through onFiltersApplied. The constructor walks each
 * supplied ModuleNode depth first and adds one node per category, with its depth as the level. A
 * separate root node with category id 0 is kept outside that list. The nodes, selectedCategories
 * and rootNode fields are shared with FilterNode and the listeners, which update them in place.
 * show snapshots each node's selection and flag, plus the selected categories, into the saved
 * lists.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.Logger;
import app.core.RecyclerTapListener;
import app.core.ResourceCache;
import app.module.ModuleNode;

import uk.co.zalravan.ibtm.R;

public abstract class FilterDialog extends Dialog 
{  
    private LinearLayout clearFiltersView;
    
    ArrayList nodes = new ArrayList ();
    ArrayList savedNodes = new ArrayList ();
    ArrayList selectedCategories = new ArrayList ();
    ArrayList savedSelectedCategories = new ArrayList ();
    ArrayList categories = new ArrayList ();
    
    /**
     * The constructor replaces this with a freshly configured root, so the instance created here
     * is discarded.
     */
    FilterNode rootNode = new FilterNode (this);
    
    String titleText;
    
    public FilterDialog (Context context, ArrayList categories, String title)
    {        
        super (context);
        
        titleText = title;
        this.categories = categories;
        
        // Create the root of the hierarchy
        rootNode = new FilterNode (this);
        // Id 0 marks the root: FilterNode treats categoryId 0 as the select-all node and skips it
        // when tallying.
        rootNode.categoryId = 0;
        rootNode.level = 0;       
        // The root is never added to nodes, so the list handed to the adapter, and the count that
        // updateRootState compares against, leave it out.
        rootNode.category = new ModuleNode (getContext (), 0);
        
        // Populate the rest of the filter tree from the supplied categories
        Iterator<ModuleNode> i = categories.iterator ();
        while (i.hasNext ())
        {
            ModuleNode category = i.next ();
            
            FilterNode node = new FilterNode (this);
            // Top-level categories are level 0, and buildNodes starts their descendants at level
            // 1.
            node.categoryId = category.rootId;
            node.level = 0;         
            node.category = category;
            
            nodes.add (node);
            buildNodes (category, 1);
        }
    }  
    
    /*
     * Load all the filters
     */
    private void buildNodes (ModuleNode root, int level)
    {
        Iterator<ModuleNode> i = root.children.iterator ();
        while (i.hasNext ())
        {
            ModuleNode category = i.next ();
         
            // Pre-order recursion adds a node before its children. For A with children B and C,
            // where B has child D, the list becomes A, B, D, C with levels 0, 1, 2, 1.
            FilterNode node = new FilterNode (this);
            node.categoryId = category.rootId;
            node.level = level;
            node.category = category;
            nodes.add (node);
            
            buildNodes (category, level + 1);
        }        
    }   
    
    /*
     * Apply the filters selected by the user and return control to
     * the originating caller using the supplied callback
     */
    public abstract void onFiltersApplied (ArrayList selected);
    
    @Override
    public void cancel ()
    {   
        super.cancel ();
    }    

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        
        // Remove the Dialog title
        requestWindowFeature (Window.FEATURE_NO_TITLE);        
        
        setContentView (R.layout.category_dialog);
        
        if (getContext ().getResources ().getBoolean (R.bool.is_tablet))
        {
            // Tablets get a window 40% of the screen width and phones 90%, both 80% of the height;
            // a 1080 by 1920 phone gets 972 by 1536 pixels.
            getWindow ().setLayout ((int) (getContext ().getResources ().getDisplayMetrics ().widthPixels * 0.4f),
                    (int) (getContext ().getResources ().getDisplayMetrics ().heightPixels * 0.8f));
        }
        else
        {            
            getWindow ().setLayout ((int) (getContext ().getResources ().getDisplayMetrics ().widthPixels * 0.9f),
                    (int) (getContext ().getResources ().getDisplayMetrics ().heightPixels * 0.8f));  
        }
        
        // ----------------------------------------------------------------------------------
        //
        // Setup a RecyclerView and adapter to show the filter options
        //
        // ----------------------------------------------------------------------------------

        ((TextView) findViewById (R.id.title)).setText (ResourceCache.getInstance (getContext ()).getLabel (Logger.CATEGORY_TITLE));
        
        clearFiltersView = (LinearLayout) findViewById (R.id.clear_filters);
        
        // Setup RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById (R.id.recycler_view);
        // The adapter receives the live nodes list rather than a copy. The same adapter instance
        // also goes to the row, cancel and clear listeners below.
        CategoryAdapter adapter = new CategoryAdapter (this, nodes);
        
        recyclerView.setLayoutManager (new LinearLayoutManager (getContext (), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator (new DefaultItemAnimator ());
        recyclerView.setAdapter (adapter);
        
        ((TextView) findViewById (R.id.cancel)).setText (ResourceCache.getInstance (getContext ()).getLabel (40));
        
        ResourceCache preferences = ResourceCache.getInstance (getContext ());
        ((TextView) findViewById (R.id.filter)).setText (preferences.getLabel (Logger.FILTER));
        ((TextView) findViewById (R.id.clear_text_term)).setText (preferences.getLabel (Logger.CLEAR_FILTERS));
                
        // Track taps on the items within the RecyclerView
        recyclerView.addOnItemTouchListener 
        (
            new RecyclerTapListener (getContext (), recyclerView,                 
                new RowTouchListener (this, adapter)
            )
        );
        
        // Setup callbacks
        findViewById (R.id.filter).setOnClickListener (new FilterApplyClickListener (this));
        // The filter view applies the selection; the cancel view restores the saved one.
        findViewById (R.id.cancel).setOnClickListener (new FilterCancelClickListener (this, adapter)); 
        clearFiltersView.setOnClickListener (new ClearAllListener (this, adapter));
    }    

    /**
     * The body is empty, so Dialog.onStart is not called.
     */
    @Override
    protected void onStart () 
    {
    }   
    
    @Override
    public void show ()
    {
        // super.show runs first, which on the first call triggers onCreate, before the snapshot is
        // taken.
        super.show ();
        
        savedNodes =  new ArrayList ();        
        Iterator<FilterNode> i = nodes.iterator ();
        while (i.hasNext ())
        {
            FilterNode node = i.next ();
            // Only selection and flagged are copied; the copies carry no category, id or level, so
            // savedNodes matches nodes by index alone.
            FilterNode copy = new FilterNode (this);
            copy.selection = node.selection;
            copy.flagged = node.flagged;
            savedNodes.add (copy);           
        }
        
        // A new list holding the same ModuleNode references, so later adds and removes on
        // selectedCategories leave the snapshot unchanged.
        savedSelectedCategories = new ArrayList ();
        for (int j = 0; j < selectedCategories.size (); j++)
            savedSelectedCategories.add ((ModuleNode) selectedCategories.get (j));
    }
}
