package app.crisis;

import android.view.View;

import app.core.AppUtils;
import app.pages.ContentListBuilder;
import ui.riskform.RiskMemberForm;

/**
 *  Click handler to initiate the adding of a risk team member.
 */

class RiskTeamAddListener
        implements View.OnClickListener
{
    final ContentListBuilder form;
    final View card;
    final RiskTeamFragment fragment;


    /**
     *  @param form  A ContentListBuilder
     */

    RiskTeamAddListener(RiskTeamFragment fragment, ContentListBuilder form, View card)
    {
        this.form     = form;
        this.card     = card;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v)
    {
        // Detach the trailing views
        form.removeItem(this.card);
        // The clicked add title and the spacer are detached first so the new form is appended
        // above them, then both are re-attached in the same order, keeping them last.
        form.removeItem(v);
        // Add a new member form
        RiskMemberForm memberForm = new RiskMemberForm(fragment.getActivity(), fragment.items);

        memberForm.hideSaveButton();
        memberForm.setOnClickListener(new ContactClickListener(this, memberForm));
        memberForm.setPrimaryClickListener(new FadeOutClickListener(this, memberForm));
        fragment.riskTeamMembers.add(memberForm);
        form.attachView(memberForm);
        // Re-attach the trailing views
        form.attachView(v);
        form.attachView(this.card);
        // The form starts invisible and 100dp lower, then slides up and fades in after a 250ms
        // delay over 400ms.
        memberForm.setAlpha(0f);
        memberForm.setTranslationY(AppUtils.dpToPx(100, fragment.getActivity()));
        memberForm.animate().alpha(1f).translationY(0).setStartDelay(250).setDuration(400).start();
    }
}
