package app.crisis;

import android.view.View;

import java.util.ArrayList;

import ui.riskform.RiskMemberForm;

/**
 *  Click listener that adds a blank risk member form to the contact list.
 */

class AddMemberClickListener
        implements View.OnClickListener
{
    final ContactImportFragment fragment;


    /**
     *  @param fragment  Parent fragment
     */

    AddMemberClickListener(ContactImportFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view)
    {
        // Detaches the header and both buttons and the footer so the blank form can be shown
        // alone, with the footer re-attached below it.
        fragment.rowBuilder.reset();

        // Remove the header view and the buttons
        fragment.rowBuilder.removeItem(fragment.headerView4);
        fragment.rowBuilder.removeItem(view);
        fragment.rowBuilder.removeItem(fragment.importContactsButton);
        // Remove and re-attach the footer
        fragment.rowBuilder.removeItem(fragment.footerView);
        // Add a blank contact row
        RiskMemberForm memberForm = new RiskMemberForm(fragment.getContext(), new ArrayList());

        // Email is hidden; the primary action discards the form and the secondary validates it
        // into a contact row.
        memberForm.hideEmailInput();
        memberForm.setPrimaryClickListener(new MemberFadeClickListener(this, memberForm));
        memberForm.setSecondaryClickListener(new MemberValidateClickListener(this, memberForm));
        fragment.rowBuilder.appendView(memberForm);
        fragment.rowBuilder.showItems();
        fragment.rowBuilder.attachView(fragment.footerView);
    }
}
