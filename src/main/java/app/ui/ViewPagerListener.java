/*
 * Pager adapter for a date pager fragment. It sends table opens to owner.openModule and passes
 * scroll offsets to the header parallax, but only for the page currently shown.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;

import app.pages.TemplateConfig;
import app.pages.TablePagerAdapter;

class ViewPagerListener extends TablePagerAdapter {
    final DatePagerFragment owner;

    ViewPagerListener(DatePagerFragment owner,
            Context context, TemplateConfig globalConfig, ArrayList items) {
        super(context, globalConfig, items);
        this.owner = owner;
    }

    @Override
    public void openTable(int module, int template) {
        owner.openModule(module, template, null);
    }

    @Override
    public void setHeaderOffset(int offset, int position) {

        // ignore pages that are not current
        if (position != owner.viewPager.getCurrentItem()) {
            return;
        }

        // handle parallax effect of header image
        owner.updateParallax(offset, false);
    }
}
