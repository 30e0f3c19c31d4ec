/*
 * Sets up a view to open the action bottom sheet; the constructor does all the work, and the
 * object keeps no state. It reads two ResourceCache feature flags to decide whether reload and
 * open-in-browser are offered. If neither is offered it hides the view. Otherwise it installs an
 * ActionMenuClickListener that carries those choices.
 */
package app.webbridge;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class BottomSheetTrigger
{
    public BottomSheetTrigger(Context context, WebView webView, View v, BottomSheetAction action)
    {
        ResourceCache settings = ResourceCache.getInstance(context);

        boolean showReload = settings.isFeatureOn(20);
        boolean showOpenInBrowser = settings.isFeatureOn(21);

        if (!showReload && !showOpenInBrowser)
        {
            v.setVisibility(View.GONE);
            return;
        }

        if (v instanceof ImageView)
        {
            ((ImageView)v).setBackgroundResource(R.drawable.open_bottom_sheet);
        }

        v.setOnClickListener(new ActionMenuClickListener(this, context,
                showReload,
                settings,
                webView,
                showOpenInBrowser,
                action));

    }
}
