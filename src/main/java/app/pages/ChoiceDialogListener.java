/*
 * Reacts to the one-time choice dialog that ProcessFlow shows: any button press closes it, marks
 * the module status as viewed, saves it and moves the flow on with onNext.
 */
package app.pages;

import app.module.ModuleStatus;
import app.ui2.ChoiceListener;
import app.ui2.LoginDialog;

class ChoiceDialogListener implements ChoiceListener
{
    final ModuleStatus result;
    final ProcessFlow flow;

    ChoiceDialogListener(ProcessFlow flow, ModuleStatus result)
    {
        this.result = result;
        this.flow = flow;
    }

    @Override
    public boolean shouldSelect(LoginDialog owner, int buttonId)
    {
        return false;
    }

    @Override
    public void onSelectionChanged(LoginDialog owner, int buttonId, boolean interacting)
    {
        owner.dismiss();
        // Once this viewed flag is saved, payWithDialog loads it on later runs and calls onNext
        // without showing the dialog again.
        this.result.viewed = true;
        this.result.save(this.flow.context);
        this.flow.callback.onNext();
    }
}
