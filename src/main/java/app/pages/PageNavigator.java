/*
 * Walks a list of modules one at a time, starting a ProcessFlow for each and advancing when that
 * flow calls onNext. navigateTo must run first. It records the ids, reports redirects and login
 * stops to the listener, loads the page list and starts the walk. Once the index passes the end of
 * the list, or the list is null, the listener gets onComplete with the stored ids.
 */
package app.pages;

import android.content.Context;

import java.util.List;

import app.core.AppUtils;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.module.ModuleQueries;

public class PageNavigator implements PageCallback {
    protected PageListener listener;
    private List pages;
    protected Context context;
    /**
     * Index into pages; only onNext increases it.
     */
    private int pageIndex = 0;
    private int pageId;
    private int subPageId;

    public PageNavigator(Context context, PageListener listener) {
        super();
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onStart() {
        this.listener.onStart();
    }

    @Override
    public void onMove(int targetId, int templateId) {
        this.listener.onMismatch(targetId, templateId);
    }

    @Override
    public void onFinish() {
        this.listener.onRetry();
    }

    @Override
    public void onNext() {
        ++this.pageIndex;
        this.loadNextPage();
    }

    protected void loadNextPage() {
        if (this.pages == null || this.pageIndex >= this.pages.size()) {
            this.listener.onComplete(this.pageId, this.subPageId);
            return;
        }

        // ModuleItem takes the page id before the template id, matching how ActionClickListener
        // builds one from moduleId and templateId.
        ModuleItem context = new ModuleItem(this.subPageId, this.pageId);
        ModuleItem targetPage = (ModuleItem) this.pages.get(this.pageIndex);
        ProcessFlow flow = new ProcessFlow(this.context, context, targetPage, this);
        flow.dispatch();
    }

    public void navigateTo(int tmpId, int pgId) {
        // The template id goes into pageId and the page id into subPageId.
        this.subPageId = pgId;
        this.pageId = tmpId;

        // validate the resource id against redirects
        ResourceCache settings = ResourceCache.getInstance(this.context);
        // getRedirect returns a template and page pair. If it differs, e.g. (5,9) redirected to
        // (5,12), onMismatch gets the new pair and nothing loads.
        Integer[] redirect = settings.getRedirect(tmpId, pgId);
        if (tmpId != redirect[0] || pgId != redirect[1]) {
            this.listener.onMismatch(redirect[0], redirect[1]);
            return;
        }

        // stop when the page needs a valid delegate id
        if (AccountStore.isLoginRequired(this.context, tmpId, pgId) && !AppUtils.isValidUuid(ProjectRecord.getDelegateId(this.context))) {
            this.listener.onFinish();
            return;
        }

        // Pages come from ModuleQueries.loadModules950Range for this template and page, and the
        // walk begins at pageIndex.
        this.pages = ModuleQueries.loadModules950Range(this.context, tmpId, pgId);
        this.loadNextPage();
    }
}
