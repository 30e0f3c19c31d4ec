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
     * Ascending by sort order; never returns 0, so equal orders compare as -1 both ways.
     */
    public int compareItems(ModuleItem lhs, ModuleItem rhs)
    {
        if (ModuleQueries.getSortOrder(fragment.getContext(), lhs) >
                ModuleQueries.getSortOrder(fragment.getContext(), rhs))
        {
            return 1;
        }
        else
            return -1;
    }


    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareItems((ModuleItem)lhs, (ModuleItem)rhs);
    }
}
