/*
 * Opens the tapped child of one ScrollableTablePagerAdapter page, using the page index fixed at
 * construction and the row position less the spacer row.
 */
package app.pages;

import android.view.View;
import android.widget.AdapterView;

import app.module.ModuleItem;

public class TableItemClickListener implements AdapterView.OnItemClickListener
{
    int position;
    final ScrollableTablePagerAdapter owner;

    public TableItemClickListener(ScrollableTablePagerAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The first row is the header spacer
        --position;
        if (position < 0)
            return;

        // Example: position 3 becomes 2, the third child of this page's item.
        ModuleItem item = (ModuleItem) ((ModuleItem) owner.items.get(this.position)).children.get(position);

        owner.openTable(item.getTemplateId(), item.getModuleId());
    }
}
