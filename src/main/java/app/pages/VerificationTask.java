/*
 * Runs the module verification for ProcessFlow and routes its result through the flow's callback.
 * Resource 2 of the item flips the routing: a verified item continues with onNext unless resource
 * 2 is enabled, in which case it moves to the 131/132 target, and an unverified item moves to that
 * target unless resource 2 is enabled, in which case it continues.
 */
package app.pages;

import android.content.Context;

import app.core.ResourceCache;
import app.module.ModuleItem;

class VerificationTask extends app.verify.ModuleVerifyTask
{
    final ProcessFlow flow;

    VerificationTask(ProcessFlow flow, Context context, ModuleItem item)
    {
        super(context, item);
        this.flow = flow;
    }

    @Override
    public void onResult(boolean verified)
    {
        // onStart is called before any routing, whatever the result.
        this.flow.callback.onStart();

        ResourceCache resources = ResourceCache.getInstance(this.flow.context);
        boolean alternateRouting = resources.isResourceEnabledFor(this.flow.item, 2);
        int successTarget;
        int failureTarget;

        if (verified)
        {
            if (alternateRouting)
            {
                successTarget = resources.getResourceIntFor(flow.item, 131);
                failureTarget = resources.getResourceIntFor(flow.item, 132);
                this.flow.callback.onMove(successTarget, failureTarget);
            }
            else
            {
                this.flow.callback.onNext();
            }
        }
        else
        {
            if (alternateRouting)
            {
                this.flow.callback.onNext();
                return;
            }

            successTarget = resources.getResourceIntFor(flow.item, 131);
            failureTarget = resources.getResourceIntFor(flow.item, 132);
            this.flow.callback.onMove(successTarget, failureTarget);
        }
    }

    @Override
    public void onError()
    {
        // An error ends the step through onFinish, with no onNext or onMove.
        this.flow.callback.onFinish();
    }
}
