package app.crisis;

import android.text.TextUtils;
import android.view.View;

import ui.riskform.RiskMemberForm;

/**
 *  Click listener that validates the name and phone of a new risk member form.
 */

class MemberValidateClickListener
        implements View.OnClickListener
{
    final AddMemberClickListener parent;
    final RiskMemberForm item;


    /**
     *  @param item  The item to be removed when this listener fires.
     */

    MemberValidateClickListener(AddMemberClickListener parent, RiskMemberForm item)
    {
        this.item = item;
        this.parent = parent;
    }


    @Override
    public void onClick(View view)
    {
        // Both name and phone are required; otherwise an error is shown and the form stays.
        if (TextUtils.isEmpty(item.nameInput.getText().toString()) || TextUtils.isEmpty(item.phoneInput.getText().toString()))
        {
            parent.fragment.showPermissionError();
        }
        else
            item.animate().alpha(0f).setDuration(300).setListener(new MemberDeleteAnimListener(this)).start();
    }
}
