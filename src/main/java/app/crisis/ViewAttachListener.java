package app.crisis;

import android.view.View;

import app.core.Logger;

/**
 * Reloads the plugin every time its view is attached to a window.
 */
class ViewAttachListener implements View.OnAttachStateChangeListener
{
    final InlinePluginView plugin;

    ViewAttachListener(InlinePluginView plugin)
    {
        this.plugin = plugin;
    }

    /**
     * Each attach starts a fresh load, so re-adding the same container to a window fetches the
     * body again.
     */
    @Override
    public void onViewAttachedToWindow(View view)
    {
        Logger.debug("ADDING TO WINDOW");
        plugin.reload();
    }

    @Override
    public void onViewDetachedFromWindow(View view)
    {
        Logger.debug("REMOVING FROM WINDOW");
    }
}
