/*
 * Lists the sessions selected for this fragment's module id in the list inherited from
 * CategoryFilterListFragment, with the module's label as subheader. populateContent loads them and
 * shows the no-data view when there are none. Otherwise it sets the row padding, the
 * SessionRowAdapter, the item click listener, and a BitmapLoader with useCache off that the
 * adapter uses for thumbnails.
 */
package app.ui;

import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ResourceCache;
import app.core.SessionRepository;
import app.main.CategoryFilterListFragment;
import app.module.ModuleLabels;

public class SessionDetailFragment extends CategoryFilterListFragment {
    ArrayList sessions;
    BitmapLoader imageLoader;
    ResourceCache strings;
    int paddingSide;
    int paddingTop;


    @Override
    protected void addSubheaderLayout() {
        this.addSubheader(ModuleLabels.getModuleLabel(this.getActivity(), this.moduleId));
    }
    @Override
    public void populateContent(RelativeLayout parentContainer) {
        super.populateContent(parentContainer);
        int sessionsId = this.moduleId;
        this.strings = ResourceCache.getInstance(this.getActivity());
        this.sessions = SessionRepository.loadSelected(this.getActivity(), sessionsId);
        if (this.sessions == null || this.sessions.size() == 0) {
            this.showNoData(parentContainer);
            return;
        }

        // Pixel padding read by SessionRowAdapter: rows use 8 dp at the sides, and rows without a
        // subtitle use 16 dp at top and bottom.
        this.paddingSide = AppUtils.dpToPx(8, this.getActivity());
        this.paddingTop = AppUtils.dpToPx(16, this.getActivity());

        this.listView.setAdapter(new SessionRowAdapter(this));
        this.listView.setOnItemClickListener(new ResultItemClickListener(this));
        this.imageLoader = new BitmapLoader(this.getActivity(),true);
        this.imageLoader.useCache = false;
    }
}
