/*
 * Handles the open-in-browser button of the action sheet. With no BottomSheetAction it sends the
 * WebView's current URL to an ACTION_VIEW intent. When an action was supplied it runs perform
 * instead and opens nothing itself.
 */
package app.webbridge;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ExternalLinkClickListener implements View.OnClickListener
{
    final ActionMenuClickListener owner;

    ExternalLinkClickListener(ActionMenuClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        if (owner.action == null) {
            Intent browserIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(owner.webView.getUrl()));

            owner.context.startActivity(browserIntent);
        } else {
            owner.action.perform();
        }
    }
}
