/*
 * Abstract base for module screens whose content is a vertical list in a plain scroll view,
 * without pull-to-refresh. Its layout follows SwipeRefreshBaseFragment's, but the scroll view sits
 * in the container directly, and the parallax carve-out is only the status-bar height, with no
 * subclass offset. In parallax mode, TabPreDrawPaddingListener and TabScrollTranslationListener do
 * the placing and the scrolling.
 */
package app.main;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.AppUtils;
import app.core.ResourceCache;
import app.ui2.ObservableScrollView;

/**
 * Base module fragment whose content sits in a scroll view.
 */
public abstract class SwipeRefreshTabFragment extends ModuleFragment {

    /**
     * A scroll view for the initial page content.
     */
    public ObservableScrollView listView;
    /**
     * Read by the tab pre-draw listener, which shifts and pads it.
     */
    public LinearLayout contentContainer;

    protected void buildContentLayout(RelativeLayout fragmentContainer) {

        listView = new ObservableScrollView(getActivity());
        listView.setVerticalScrollBarEnabled(true);

        // MATCH_PARENT height lets the scroll view take the whole area above the banner or down to
        // the bottom.
        RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        // The banner rule sits on the scroll view itself, since there is no refresh wrapper.
        if (bannerId > 0) {
            scrollLayout.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            scrollLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        listView.setLayoutParams(scrollLayout);

        contentContainer = new LinearLayout(getActivity());
        android.widget.LinearLayout.LayoutParams contentLayoutParams = new android.widget.LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        contentContainer.setLayoutParams(contentLayoutParams);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        // This 50dp padding stays only without parallax, because the pre-draw listener overwrites
        // it.
        contentContainer.setPadding(0, 0, 0, AppUtils.dpToPx(50, getActivity()));

        listView.addView(contentContainer);

        fragmentContainer.addView(listView);
        fragmentContainer.bringChildToFront(subheaderLayout);

        if (shadowView != null) {
            fragmentContainer.bringChildToFront(shadowView);
        }

        if (!AppUtils.isParallaxEnabled()) {

            fragmentContainer.bringChildToFront(headerView.getView());

        } else {

            // No header offset is added, so without status-bar space the carve-out is 0 and the
            // shield is never added.
            int carveout = AppUtils.hasStatusBarSpace() && !getHostActivity().isActive()
                    ? AppUtils.getStatusBarHeight(getActivity())
                    : 0;

            View statusShield = new View(getActivity());
            statusShield.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    carveout
            ));
            statusShield.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));
            statusShield.setAlpha(0);

            // The shield is passed to the scroll listener even when it is not added.
            if (carveout > 0) {
                fragmentContainer.addView(statusShield);
            }

            contentContainer.getViewTreeObserver().addOnPreDrawListener(new TabPreDrawPaddingListener(this));

            listView.setOnScrollListener(new TabScrollTranslationListener(this, carveout, statusShield));
        }
    }

    @Override
    public void populateContent(RelativeLayout fragmentContainer) {

        buildContentLayout(fragmentContainer);
    }
}
