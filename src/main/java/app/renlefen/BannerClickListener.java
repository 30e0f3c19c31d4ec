/*
 * Handles a tap on the project banner by asking the menu fragment to refresh its badges.
 */
package app.renlefen;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
    final RenleFenFragment fragment;

    BannerClickListener(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.refreshBadges();
    }
}
