/*
 * Orders ModuleItems ascending by the sort order that ModuleQueries reports for each, looked up
 * through the fragment's context. The raw compare casts both arguments, so every element being
 * sorted must be a ModuleItem.
 */
package app.crisis;

import java.util.Comparator;

import app.module.ModuleItem;
import app.module.ModuleQueries;

/**
 *  Comparator to sort crisis pack items by their sort order.
 *
 */

class CrisisItemComparator
        implements Comparator
{
    final CrisisFragment fragment;

    CrisisItemComparator(CrisisFragment fragment)
    {
        this.fragment = fragment;
    }


    /**
     * Ascending by sort order; equal orders compare as 0.
     */
    public int compareItems(ModuleItem lhs, ModuleItem rhs)
    {
        // Up to four lookups are made per comparison. Ties return 0, so Collections.sort, which is
        // stable, keeps tied items in their original order.
        if (ModuleQueries.getSortOrder(fragment.getContext(), lhs) >
                ModuleQueries.getSortOrder(fragment.getContext(), rhs))
        {
            return 1;
        }
        else if (ModuleQueries.getSortOrder(fragment.getContext(), lhs) <
                ModuleQueries.getSortOrder(fragment.getContext(), rhs))
        {
            return -1;
        }
        else
            return 0;
    }


    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareItems((ModuleItem)lhs, (ModuleItem)rhs);
    }
}
