/*
 * Adds one to the about screen's tapCount on each click and shows build info only on the click
 * that makes it exactly 10.
 */
package app.ui;

import android.view.View;

class TapCounterListener implements View.OnClickListener {

    final AboutFragment owner;

    TapCounterListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.tapCount++;
        if (owner.tapCount==10) {
            owner.showBuildInfo();
        }
    }

}
