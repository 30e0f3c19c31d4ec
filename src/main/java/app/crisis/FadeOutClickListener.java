/*
 * On click, fades a RiskMemberForm row to fully transparent over 300 ms. Removal from the form
 * waits for FadeOutAnimatorListener, so the row keeps its place while it fades.
 */
package app.crisis;

import android.view.View;

import ui.riskform.RiskMemberForm;

class FadeOutClickListener implements View.OnClickListener {
    final RiskMemberForm row;
    final RiskTeamAddListener owner;

    FadeOutClickListener(RiskTeamAddListener owner, RiskMemberForm row) {
        this.row = row;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        row.animate()
            .alpha(0.0f)
            .setDuration(300)
            .setListener(new FadeOutAnimatorListener(this))
            .start();
    }
}
