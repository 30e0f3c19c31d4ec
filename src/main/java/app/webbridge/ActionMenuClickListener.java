/*
 * Builds and shows the action bottom sheet each time the trigger view is tapped.
 * BottomSheetTrigger creates one instance per view with both feature choices already decided, and
 * onClick assembles a fresh sheet holding a reload button, an open-in-browser button, or both. The
 * button listeners keep a reference back to this object and read its context, webView and action
 * fields when pressed.
 */
package app.webbridge;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.BottomSheet;

class ActionMenuClickListener implements View.OnClickListener
{
    final Context context;
    final boolean showReload;
    final ResourceCache settings;
    final WebView webView;
    final boolean showOpenInBrowser;
    final BottomSheetAction action;
    final BottomSheetTrigger owner;

    ActionMenuClickListener(BottomSheetTrigger owner, Context context, boolean showReload, ResourceCache settings, WebView webView, boolean showOpenInBrowser, BottomSheetAction action){
        this.context = context;
        this.showReload = showReload;
        this.settings = settings;
        this.webView = webView;
        this.showOpenInBrowser = showOpenInBrowser;
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        BottomSheet bs = BottomSheet.create(context);
        if (showReload) {
            bs.addButton(settings.getLabel(Logger.RELOAD), "bi_73.png", new ReloadClickListener(this));
        }

        if (showOpenInBrowser){
            bs.addButton(ResourceCache.getInstance(context).getLabel(Logger.OPEN_IN_BROWSER),"bi_15.png", new ExternalLinkClickListener(this));
        }
        bs.show();
    }
}
