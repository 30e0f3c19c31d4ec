/*
 * Opens the tapped row of one TablePagerAdapter page: the page index fixed at construction picks
 * the SectionData, and the row position less the spacer row picks the ModuleItem passed to
 * openTable.
 */
package app.pages;

import android.view.View;
import android.widget.AdapterView;

import app.core.SectionData;
import app.module.ModuleItem;

public class PageItemClickListener implements AdapterView.OnItemClickListener
{
    int position;

    final TablePagerAdapter owner;

    public PageItemClickListener(TablePagerAdapter owner, int position)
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

        // Example: tapping the first real row gives position 1, which becomes 0 and selects item 0
        // of this page's section.
        ModuleItem item = (ModuleItem) ((SectionData) owner.items.get(this.position)).items.get(position);
        owner.openTable(item.getTemplateId(), item.getModuleId());
    }
}
