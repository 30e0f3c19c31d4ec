/*
 * Fills a module fragment's content, then, where circular reveal is in use, reveals a header that
 * is still invisible and slides in a subheader that is still invisible, and finally runs the
 * fragment's status checks.
 */
package app.main;

import android.view.View;

import app.core.AppUtils;
import app.core.Logger;

class MainViewTask implements Runnable {

    final ModuleFragment fragment;

    MainViewTask(ModuleFragment moduleFragment) {
        fragment = moduleFragment;
    }

    @Override
    public void run() {
        if (fragment.contentLayout != null) {
            try {
                fragment.populateContent(fragment.contentLayout);
            } catch (Exception exc) {
                Logger.e("Unable to build Main View:" + exc.getMessage());
            }
        }

        if (fragment.headerView != null && fragment.headerView.getView().getVisibility() == View.INVISIBLE && AppUtils.useCircularReveal()) {
            AppUtils.revealView(fragment.headerView.getView());
        }

        if (fragment.subheaderLayout != null && fragment.subheaderLayout.getVisibility() == View.INVISIBLE && AppUtils.useCircularReveal()) {
            AppUtils.slideInView(fragment.subheaderLayout);
        }

        fragment.checkStatuses();
    }
}
