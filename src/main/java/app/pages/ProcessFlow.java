/*
 * Runs the step for one module item, chosen by its template id in dispatch, and reports the
 * outcome through PageCallback as onNext to continue or onMove to jump to a group and module. The
 * balance step and unknown templates finish at once, while the dialog, verification and redirect
 * steps finish later from ChoiceDialogListener, VerificationTask or ForwardingCallback, which read
 * context, item and callback from this object.
 */
package app.pages;

import android.content.Context;

import app.conditions.ConditionEvaluator;
import app.core.ResourceCache;
import app.module.ModuleItem;
import app.module.ModuleStatus;
import app.ui2.LoginDialog;

public class ProcessFlow
{
    Context context;
    private ModuleItem product;
    ModuleItem item;
    /**
     * Set by onSuccess; while set, the next completeFailure skips onNext, and that call clears it
     * again.
     */
    private boolean alreadyHandled = false;
    PageCallback callback;

    public ProcessFlow(Context context, ModuleItem product, ModuleItem item, PageCallback callback)
    {
        this.context = context;
        this.product = product;
        this.item = item;
        this.callback = callback;
    }

    protected void payWithDialog() {
        ModuleStatus result = new ModuleStatus();
        result.load(this.context, this.item);

        if (result.viewed) {
            callback.onNext();
            return;
        }

        LoginDialog dialog = new LoginDialog(this.context, 5, item);
        dialog.setListener(new ChoiceDialogListener(this, result));
        dialog.show();
    }

    protected void processBalance() {
        ResourceCache resources = ResourceCache.getInstance(this.context);
        boolean autoCleanup = resources.isResourceEnabledFor(this.item, 2);
        int moduleGroupId = resources.getResourceIntFor(item, 133);
        int moduleId = resources.getResourceIntFor(item, 134);

        ModuleStatus status = new ModuleStatus();
        // The route depends on whether the module named by resources 133 and 134 loads and is
        // marked viewed, with resource 2 swapping the outcomes: viewed and enabled moves to the
        // 131/132 target, viewed and not enabled continues.
        if ((status.load(this.context, new ModuleItem(moduleId, moduleGroupId))) && (status.viewed))
        {

            if (autoCleanup) {
                int failureGroupId = resources.getResourceIntFor(item, 131);
                int failureModuleId = resources.getResourceIntFor(item, 132);
                callback.onMove(failureGroupId, failureModuleId);
            } else {
                callback.onNext();
            }
            return;
        }

        // Not viewed or not loadable reverses that: enabled continues, not enabled moves to the
        // 131/132 target.
        if (autoCleanup) {
            callback.onNext();
        } else {
            int failureGroupId = resources.getResourceIntFor(item, 131);
            int failureModuleId = resources.getResourceIntFor(item, 132);
            callback.onMove(failureGroupId, failureModuleId);
        }
    }



    protected void runVerification() {

        new VerificationTask(this, this.context, this.item).execute(new Void[0]);
    }

    protected void fetchRedirect() {
        ResourceCache resources = ResourceCache.getInstance(this.context);
        String redirectUrl = resources.getResourceStringFor(this.item, 220);
        // With no redirect expression for this item, the step ends as a failure, which continues
        // with onNext unless a move was just made.
        if ((redirectUrl == null) || (redirectUrl.isEmpty())) {
            completeFailure();
            return;
        }

        ConditionEvaluator.evaluate(context, redirectUrl, new ForwardingCallback(this));
    }

    protected void completeFailure()
    {
        if (!this.alreadyHandled)
        {
            this.callback.onNext();
        }
        // Clearing the flag lets a later failure on this object call onNext again.
        this.alreadyHandled = false;
    }

    protected void onSuccess(int targetGroup, int targetModule)
    {
        this.alreadyHandled = true;
        this.callback.onMove(targetGroup, targetModule);
    }

    public void dispatch() {
        switch (item.getTemplateId()) {
            case 950:
                payWithDialog();
                break;
            case 951:
                processBalance();
                break;
            case 952:
                runVerification();
                break;
            case 953:
                fetchRedirect();
                break;
            default:
                callback.onNext();
        }
    }
}
