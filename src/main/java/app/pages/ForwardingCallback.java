/*
 * Adapts DimensionListener events to ProcessFlow: a reset ends the redirect step through
 * completeFailure, and a resize moves to the given group and module.
 */
package app.pages;

class ForwardingCallback implements DimensionListener
{
    final ProcessFlow flow;

    ForwardingCallback(ProcessFlow flow)
    {
        this.flow = flow;
    }

    @Override
    public void onReset()
    {
        this.flow.completeFailure();
    }

    @Override
    public void onResize(int targetGroup, int targetModule)
    {
        this.flow.onSuccess(targetGroup, targetModule);
    }
}
