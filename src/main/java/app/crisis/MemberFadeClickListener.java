package app.crisis;

import android.view.View;

import ui.riskform.RiskMemberForm;

/**
 *  Click listener that fades out and removes a new risk member form.
 */

class MemberFadeClickListener
        implements View.OnClickListener
{
    final AddMemberClickListener parent;
    final RiskMemberForm item;

    /**
     *  @param item  The item to be removed when this listener fires.
     */

    MemberFadeClickListener(AddMemberClickListener parent, RiskMemberForm item)
    {
        this.item = item;
        this.parent = parent;
    }


    @Override
    public void onClick(View view)
    {
        // Fades the form out over 300ms; removal happens when the animation ends.
        item.animate().alpha(0f).setDuration(300).setListener(new MemberRemoveAnimListener(this)).start();
    }
}
