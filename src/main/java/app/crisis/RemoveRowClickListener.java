package app.crisis;

import android.view.View;

import app.pages.ContentListBuilder;
import ui.riskform.RiskMemberForm;

/**
 * Removes a risk member form from the team when clicked and fades it out of the list.
 */
class RemoveRowClickListener implements View.OnClickListener
{
    final RiskMemberForm row;
    final ContentListBuilder builder;
    final RiskTeamFragment owner;

    RemoveRowClickListener(RiskTeamFragment owner, RiskMemberForm row, ContentListBuilder builder)
    {
        this.row = row;
        this.builder = builder;
        this.owner = owner;
    }

    /**
     * The member is removed from the team at once; only the view removal waits for the 300 ms
     * fade.
     */
    @Override
    public void onClick(View view)
    {
        owner.removeMember(row);

        row.animate()
            .alpha(0.0f)
            .setDuration(300)
            .setListener(new RowRemoveAnimatorListener(this))
            .start()
        ;
    }
}
