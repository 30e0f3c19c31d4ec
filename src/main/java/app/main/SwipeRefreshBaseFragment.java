/*
 * Abstract base for module screens whose content is a vertical list inside a pull-to-refresh
 * scroll view. populateContent builds a SwipeRefreshLayout holding an ObservableScrollView, which
 * holds a white vertical LinearLayout, and places it above the banner if there is one. Without
 * parallax the header is simply brought to the front. With parallax, a status-bar shield is added,
 * PreDrawPaddingListener places the content below the header, and ScrollTranslationListener moves
 * the header, subheader and shield on scroll. Subclasses supply the extra header offset and get
 * reloads through onRefresh.
 */
package app.main;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppUtils;
import app.core.ResourceCache;
import app.ui2.ObservableScrollView;

/**
 * Base module fragment whose content sits in a pull-to-refresh scroll view.
 */
public abstract class SwipeRefreshBaseFragment extends ModuleFragment implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh wrapper around the content scroll view.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scroll view that reports layout changes to the scroll listener in parallax mode.
     */
    protected ObservableScrollView contentListView;
    /**
     * Vertical content container that the pre-draw listener shifts and pads.
     */
    protected LinearLayout contentContainer;

    protected void buildContentLayout(RelativeLayout fragmentContainer) {

        swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        RelativeLayout.LayoutParams refreshLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        swipeRefreshLayout.setLayoutParams(refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        contentListView = new ObservableScrollView(getActivity());
        contentListView.setVerticalScrollBarEnabled(true);
        RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // The rule goes on the refresh layout, which fills the container; a bannerId above zero
        // marks a banner view that the content stays above.
        if (bannerId > 0) {
            refreshLayout.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            refreshLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        contentListView.setLayoutParams(scrollLayout);

        contentContainer = new LinearLayout(getActivity());
        android.widget.LinearLayout.LayoutParams contentLayoutParams = new android.widget.LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        contentContainer.setLayoutParams(contentLayoutParams);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        // The 50dp bottom padding stays only without parallax, because the pre-draw listener
        // replaces it.
        contentContainer.setPadding(0, 0, 0, AppUtils.dpToPx(50, getActivity()));

        contentListView.addView(contentContainer);

        swipeRefreshLayout.addView(contentListView);
        fragmentContainer.addView(swipeRefreshLayout);
        // Bringing the subheader, shadow and header to the front after adding the list keeps them
        // drawn over the scroll view.
        fragmentContainer.bringChildToFront(subheaderLayout);

        if (shadowView != null) {
            fragmentContainer.bringChildToFront(shadowView);
        }

        if (!AppUtils.isParallaxEnabled()) {

            fragmentContainer.bringChildToFront(headerView.getView());

        } else {

            // The carve-out is the status-bar height only when there is status-bar space and the
            // host isn't active, plus getHeaderOffset; for example, a 24 px bar and a 40 px offset
            // give 64.
            int carveout = AppUtils.hasStatusBarSpace()
                    && !getHostActivity().isActive()
                    ? AppUtils.getStatusBarHeight(getActivity())
                    : 0;
            carveout += getHeaderOffset();

            View statusShield = new View(getActivity());
            statusShield.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    carveout
            ));
            // The shield starts invisible, and the scroll listener raises its alpha as the header
            // scrolls away.
            statusShield.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));
            statusShield.setAlpha(0);

            // A zero-height shield isn't added, but it is still passed to the scroll listener,
            // which sets its alpha.
            if (carveout > 0) {
                fragmentContainer.addView(statusShield);
            }

            // View heights are known only after layout, so the content is placed in a pre-draw
            // hook.
            contentContainer.getViewTreeObserver().addOnPreDrawListener(new PreDrawPaddingListener(this));

            contentListView.setOnScrollListener(new ScrollTranslationListener(this, carveout, statusShield));
        }
    }

    /**
     * Extra height added to the carve-out, which moves where the subheader pins and how far the
     * shadow fades.
     */
    protected abstract int getHeaderOffset();

    @Override
    public void populateContent(RelativeLayout fragmentContainer) {

        buildContentLayout(fragmentContainer);
    }

    /**
     * Pull to refresh: reloads the module's items and tells the screen through onDataLoaded.
     */
    @Override
    public void onRefresh() {
        // The spinner is hidden right away instead of when loading ends.
        swipeRefreshLayout.setRefreshing(false);
        loadModules(true);
        onDataLoaded();
    }


}
