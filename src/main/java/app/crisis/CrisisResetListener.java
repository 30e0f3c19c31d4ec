/*
 * Confirms a crisis reset: it closes the dialog, clears the visited status of every template-602
 * module, and moves the fragment back to state 0, which saves the state and redraws.
 */
package app.crisis;

import android.view.View;

import app.module.ModuleStatusManager;
import app.ui2.MessageDialog;

class CrisisResetListener
        implements View.OnClickListener
{
    final MessageDialog dialog;
    /**
     * Despite its name, this holds the CrisisDialogListener, and fragment.fragment reaches the
     * CrisisFragment.
     */
    final CrisisDialogListener fragment;


    CrisisResetListener(CrisisDialogListener fragment, MessageDialog dialog)
    {
        this.dialog   = dialog;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        ModuleStatusManager.resetVisitedForTemplate(fragment.fragment.getContext(), 602);
        fragment.fragment.setCrisisState(0);
    }
}
