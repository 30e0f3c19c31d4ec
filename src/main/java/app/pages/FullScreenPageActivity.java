/*
 * Builds its single root page from the intent extras that AccountStore.proceed puts on the launch
 * intent.
 */
package app.pages;

import androidx.fragment.app.Fragment;

import app.menu2.HolderActivity;
import app.ui.FullScreenWebFragment;

/**
 * Hosts a full screen web page (page type 324) on its own, so that its back arrow, which finishes
 * the activity, closes just the page. Extras: templateId, moduleId.
 */
public class FullScreenPageActivity extends HolderActivity {

    @Override
    public Fragment createRootFragment() {
        int templateId = getIntent().getIntExtra("templateId", 0);
        TemplateConfig template = AccountStore.getTemplate(this, templateId);
        FullScreenWebFragment page = new FullScreenWebFragment();
        // A missing or unparsable template falls back to a blank one with the same id; the
        // listener is null because no module is waiting on this page.
        page.setup(template != null ? template : AccountStore.blankTemplate(templateId), getIntent().getIntExtra("moduleId", 0), null);
        page.setPosition(1);
        return page;
    }
}
