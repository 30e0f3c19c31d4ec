package app.crisis;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import java.util.Locale;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.pages.ContentListBuilder;

import org.json.JSONObject;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;

import uk.co.zalravan.ibtm.R;

/**
 * Inline view that loads the body of a module layout into a LinearLayout. The arguments select
 * the template and module, may override query string arguments with a CoreLayoutArguments JSON
 * and may give fallback content.
 *
 * **Note:** the plugin class caches the loaded body under its plugin id and shows the cached body
 * when a later load fails.
 */
public class InlinePluginView
{
    private ModuleFragment host;
    private LinearLayout container;

    /**
     * The url that's generated using the custom holding template and query strings passed in.
     * See InlinePluginView.parseArguments()
     */
    private String requestUrl, fallbackContent;

    /**
     * The key under which the body of the last response is stored, so it can be shown when
     * loading fails
     */
    private String pluginId;

    /**
     * Private constructor that returns an inline view, this should be called by the static
     * create()
     */
    private InlinePluginView(Context context, ModuleFragment module, String arguments)
    {
        host = module;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AppUtils.dpToPx(8, context);
        params.rightMargin = AppUtils.dpToPx(8, context);
        container.setLayoutParams(params);

        boolean success = parseArguments(context, arguments);
        // Without valid arguments requestUrl and pluginId are unset, so loading must not be
        // triggered.
        if(!success) return;

        container.addOnAttachStateChangeListener(new ViewAttachListener(this));
    }

    public static InlinePluginView create(Context context, ModuleFragment module, String arguments)
    {
        return new InlinePluginView(context, module, arguments);
    }

    final void reload()
    {
        Logger.debug("Reloading View");
        showLoading();
        // Shows the spinner first; render later replaces it, since both clear the container.
        new PluginLoadTask(this, requestUrl).execute(new JSONObject[0]);
    }

    /**
     * A non-null body is cached under pluginId and shown. For null it shows the cached body if one
     * exists, otherwise fallbackContent, which is an empty string when no fallback was given.
     */
    final void render(String content)
    {
        container.removeAllViews();
        ContentListBuilder contentListBuilder = new ContentListBuilder(container.getContext(), container);
        contentListBuilder.reset();

        if (content == null)
        {
            // try to load from previous update
            if (!TextUtils.isEmpty(AppUtils.getStringPref(container.getContext(), pluginId)))
            {
                contentListBuilder.parseContent(host, AppUtils.getStringPref(container.getContext(), pluginId));
            }
            else
            {
                // fallback to generic content
                contentListBuilder.parseContent(host, fallbackContent);
            }
        }
        else
        {
            // write successful response for later
            AppUtils.putStringPref(container.getContext(), pluginId, content);
            contentListBuilder.parseContent(host, content);
        }

        contentListBuilder.showItems();
    }

    /**
     * Parses arguments of the form [8 character prefix]templateId,moduleId~[json body]~[fallback].
     * json body / fallback are optional parameters:
     * + Json Body : a string representation of CoreLayoutArguments that allows for overriding
     * additional fields in the layout. (e.g. additional query string items)
     * + fallback : the content that is shown if nothing could be loaded.
     *
     * @return boolean whether or not the arguments were valid and parsing can continue
     */
    private boolean parseArguments(Context context, String arguments)
    {
        try
        {
            // The first 8 characters are dropped without checking them. For example
            // "XXXXXXXX12,34~{}~Offline" gives query "12,34", JSON "{}" and fallback "Offline".
            // More than two "~" separators are rejected.
            String[] split = arguments.substring(8).split("~");
            int iterationLength = split.length;
            if(iterationLength < 1 || iterationLength > 3) return false;

            String queryString      = split[0];
            String jsonArguments    = iterationLength >= 2 ? split[1] : "";
            fallbackContent         = iterationLength >= 3 ? split[2] : "";

            if (queryString.endsWith("\r"))
            { // strip a trailing carriage return
                queryString = queryString.substring(0, queryString.length() - 1);
            }

            CoreLayoutArguments layoutArguments = new CoreLayoutArguments();

            try
            {
                // Invalid JSON shows a toast but parsing continues with default layout arguments.
                if(!TextUtils.isEmpty(jsonArguments))
                    layoutArguments = (CoreLayoutArguments) new Gson().fromJson(jsonArguments, CoreLayoutArguments.class);
            }
            catch (JsonParseException e)
            {
                Toast.makeText(context, ResourceCache.getInstance(context).getLabel(Logger.INVALID_LAYOUT_ARGUMENTS), Toast.LENGTH_SHORT).show();
            }

            String[] queryParts = queryString.split(",");
            // Anything other than exactly two comma-separated parts is rejected; non-numeric ids
            // throw and return false through the outer catch.
            if(queryParts.length != 2) return false;
            int templateId = Integer.parseInt(queryParts[0]);
            int moduleId = Integer.parseInt(queryParts[1]);

            // The host's own template and module ids are always added to the query string and
            // override any given in the JSON.
            layoutArguments.additionalQueryString.put("currentTemplateId", String.valueOf(host.getTemplateId()));
            layoutArguments.additionalQueryString.put("currentModuleId", String.valueOf(host.getModuleId()));

            requestUrl = AppUtils.buildLayoutUrl(context, host, templateId, moduleId, layoutArguments);
            // The cache key combines the project, the host's template id (used twice here), and
            // the target template and module. For project "P", host template 5, target 12,34 it is
            // "Inline-P-5,5-12,34".
            pluginId = String.format(Locale.ENGLISH, "Inline-%s-%s,%s-%s,%s", ResourceCache.getInstance(context).projectId, host.getTemplateId(), host.getTemplateId(), templateId, moduleId);

            return true;
        }
        catch (Exception e)
        {
            Logger.error(e.getMessage());
        }

        return false;
    }

    private void showLoading()
    {
        container.removeAllViews();
        ProgressBar progressBar = new ProgressBar(container.getContext());
        progressBar.setId(R.id.core_view_builder_plugin_loader);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(72, container.getContext()),
                AppUtils.dpToPx(72, container.getContext())
        );
        progressParams.gravity = Gravity.CENTER;

        progressBar.setLayoutParams(progressParams);
        container.addView(progressBar);
    }

    public LinearLayout getContainer() {
        return container;
    }

    @Override
    protected void finalize() throws Throwable
    {
        Logger.debug("Killing Plugin Class");
        super.finalize();
    }
}
