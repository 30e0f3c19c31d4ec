/*
 * Table pager adapter for a DatePagerFragment. Table taps open the module through the owner, and
 * only the page now shown by the view pager passes header offsets on to the owner's parallax.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;

import app.pages.ScrollableTablePagerAdapter;
import app.pages.TemplateConfig;

class PagerSessionAdapter extends ScrollableTablePagerAdapter {
    PagerSessionAdapter(DatePagerFragment owner, Context context, TemplateConfig config, ArrayList sectionList) {
        super(context,config, sectionList);
        this.owner = owner;
    }

    final DatePagerFragment owner;

    public void openTable(int templateId, int itemId) {
        owner.openModule(templateId, itemId, null);
    }

    public void setHeaderOffset(int offset, int position) {
        // Offsets from pages that are not on screen are ignored.
        if (position != this.owner.viewPager.getCurrentItem()) {
            return;
        }

        this.owner.updateParallax(offset, false);

    }
}
