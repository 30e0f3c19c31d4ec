package app.ui2;

import java.util.ArrayList;

import app.module.ModuleNode;

/*
 * The fundamental element of the filter selection system, representing
 * a single cell within the view
 */
public class FilterNode
{
    /**
     * The dialog whose node list, root node and selected-category list every lookup and update
     * here reads and writes.
     */
    final FilterDialog owner;
    
    /*
     * The id identifying the represented category
     */
    public int categoryId; 
    
    /*
     * The level of the category within the hierarchy
     */
    public int level;
    
    /*
     * The category represented by this node
     */
    public transient ModuleNode category;
    
    /*
     * The selection state of this node within the view
     */
    public CheckState selection;
    
    /*
     * User flag used to tag items selected before a load request is made
     */
    public boolean flagged;
    
    /*
     * Construct a new node for the hierarchy
     */
    public FilterNode (FilterDialog dialog)
    {
        owner = dialog;
        
        // New nodes start unselected and unflagged; callers fill in the id, level and category
        // afterwards.
        selection = CheckState.UNSELECTED;
        flagged = false;
    }    
    
    /*
     * Return the node corresponding to a given category
     */
    final FilterNode findNode (ModuleNode category)
    {
        // A null category maps to no node, so callers can pass a missing parent without checking.
        if (category == null)
            return null;
        
        // Linear scan by rootId, so each lookup costs one pass over the dialog's nodes and the
        // first match wins if ids repeat.
        for (int i = 0; i < owner.nodes.size (); i++)
            if (((FilterNode) owner.nodes.get (i)).categoryId == category.rootId)
                return ((FilterNode) owner.nodes.get (i)); 
        
        return (null);
    }
    
    /*
     * Update the state of the root node based on the state of its descendants
     */
    public void updateRootState ()
    {
        // Count of fully selected nodes, compared with the total node count once the scan ends.
        int selected = 0;
        
        // Iterate over all nodes in the data set
        for (FilterNode node : (ArrayList<FilterNode>) owner.nodes)
        {
            // Ignore the root
            if (node.categoryId == 0)
                continue;
            
            // If any item has a partial selection, roll up to the top
            if (node.selection == CheckState.PARTIAL)
            {
                // One partial node anywhere is enough to make the root partial, so the scan stops
                // early.
                owner.rootNode.selection = CheckState.PARTIAL;
                return;
            }
            
            // Otherwise collect a tally of all items that are selected
            if (node.selection == CheckState.SELECTED)
                selected++;
        }
        
        // If all items are selected, indicate the root and categories are fully selected
        if (selected == owner.nodes.size ())
            owner.rootNode.selection = CheckState.SELECTED;
        
        // If no items selected, mark the root as unselected
        else if (selected == 0)
            owner.rootNode.selection = CheckState.UNSELECTED;
        
        // Otherwise mark the root as partially selected
        else
            owner.rootNode.selection = CheckState.PARTIAL;
    }
    
    /*
     * Recursively apply one of the basic check box states to a category and 
     * its subcategories
     */
    public void setSubtreeSelection (ModuleNode category, CheckState check)
    {   
        // Apply the selection directly to the node represented by the category
        FilterNode node = findNode (category);
        // The category may have no node in the list, but the selected list is still updated for
        // it.
        if (node != null)
            node.selection = check;
        
        // Add or remove the category to the set of selected items
        if (check == CheckState.SELECTED)
        {
            // The contains checks keep the selected list free of duplicates.
            if (!owner.selectedCategories.contains (category))
                owner.selectedCategories.add (category);
        }
        else
        {            
            if (owner.selectedCategories.contains (category))
                owner.selectedCategories.remove (category);
        }
        
        // Recursively apply the selection to the category's children
        for (int i = 0; i < category.children.size (); i++)
        {
            // Each child is handled here and then again as the category of the recursive call, so
            // a child with children is updated twice with the same result.
            ModuleNode child = (ModuleNode) category.children.get (i);
            
            node = findNode (child);
            if (node != null)
                node.selection = check;
            
            if (check == CheckState.SELECTED)
            {
                if (!owner.selectedCategories.contains (child))
                    owner.selectedCategories.add (child);
            }
            else
            {              
                if (owner.selectedCategories.contains (child))
                    owner.selectedCategories.remove (child);
            }
            
            // Only children that have children of their own recurse; leaves were already handled
            // above.
            if (((ModuleNode) category.children.get (i)).children.size () > 0)
                setSubtreeSelection ((ModuleNode) category.children.get (i), check);
        }
    }
    
    /*
     * Recompute the selection state of each ancestor of a category from the state of its children
     */
    public void updateAncestors (ModuleNode category)
    {
        // Stops at the top of the category tree; the dialog root is handled by updateRootState.
        if (category.parent == null)
            return;
        
        int selected = 0;
        int partial = 0;
        for (int i = 0; i < category.parent.children.size (); i++)
        {
            // Only the direct siblings of the category are counted, not deeper descendants.
            FilterNode node = findNode ((ModuleNode) category.parent.children.get (i));
            if (node != null)
            {
                if (node.selection == CheckState.SELECTED)
                    selected++;
                else if (node.selection == CheckState.PARTIAL)
                    partial = 1;
            }
        }
        
        FilterNode parent = findNode (category.parent);
        if (parent != null)
        {
            // No selected and no partial children: the parent is cleared and leaves the selected
            // list.
            if (selected == 0 && partial == 0)
            {
                parent.selection = CheckState.UNSELECTED;   
                
                if (owner.selectedCategories.contains (category.parent))
                    owner.selectedCategories.remove (category.parent);
            }
            else if (selected == category.parent.children.size () && partial == 0)
            {
                parent.selection = CheckState.SELECTED;
                if (!owner.selectedCategories.contains (category.parent))
                    owner.selectedCategories.add (category.parent);
            }
            else
            {
                // A partially selected parent stays in the selected list, the same as a fully
                // selected one.
                parent.selection = CheckState.PARTIAL;
                if (!owner.selectedCategories.contains (category.parent))
                    owner.selectedCategories.add (category.parent);
            }
        }
        
        // Walks up one level at a time, so every ancestor is recomputed from its already updated
        // children.
        updateAncestors (category.parent);
    }
    
    /*
     * Mark the category and its subcategories as fully selected
     */
    public void select ()
    {   
        // Id 0 marks the dialog root, which has no real category and instead selects every
        // top-level category.
        if (categoryId != 0)
        {                            
            // The order matters: the subtree first, then ancestors from the new child states, then
            // the root from all nodes.
            setSubtreeSelection (category, CheckState.SELECTED);
            updateAncestors (category);
            updateRootState ();
        }
        else
        {   
            for (int i = 0; i < owner.categories.size (); i++)
            {
                FilterNode node = findNode ((ModuleNode) owner.categories.get (i));
                if (node != null)
                {
                    node.select ();
                    if (!owner.selectedCategories.contains (node.category))
                        owner.selectedCategories.add (node.category);
                }
            }
            
            // The root is set last so the per-category calls, which may write the root as partial,
            // do not leave it stale.
            selection = CheckState.SELECTED;
        }
    }
    
    /*
     * Mark the category and its subcategories as fully deselected
     */
   public void deselect ()
   {
       // Mirrors select: id 0 is the root and clears every top-level category.
       if (categoryId != 0)
       {           
           setSubtreeSelection (category, CheckState.UNSELECTED);
           updateAncestors (category);
           updateRootState ();
       }
       else
       {          
           for (int i = 0; i < owner.categories.size (); i++)
           {
               FilterNode node = findNode ((ModuleNode) owner.categories.get (i));
               if (node != null)
               {
                   node.deselect ();
                   if (owner.selectedCategories.contains (node.category))
                       owner.selectedCategories.remove (node.category);
               }
           }
           
           // The root is forced unselected after each category has been cleared.
           selection = CheckState.UNSELECTED;
       }
    }
}
