package app.crisis;

import app.core.Logger;
import app.task.StringTask;

/**
 * Loads the body of the plugin asynchronously. Once loaded the onStringLoaded
 * callback is fired.
 */
class PluginLoadTask extends StringTask
{
    final InlinePluginView owner;

    PluginLoadTask(InlinePluginView owner, String requestUrl)
    {
        super(requestUrl);
        this.owner = owner;
    }

    @Override
    public void onStringLoaded(String string)
    {
        Logger.debug("Result was " + (string == null ? "Null" : string));
        owner.render(string);
    }
}
