/*
 * Reload button of the action sheet: it reloads the page by loading the WebView's current URL
 * again, through the owning ActionMenuClickListener.
 */
package app.webbridge;

import android.view.View;
import android.webkit.WebView;

class ReloadClickListener implements View.OnClickListener
{
    final ActionMenuClickListener owner;

    ReloadClickListener(ActionMenuClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.webView.loadUrl(owner.webView.getUrl());
    }
}
