/*
 * Drives the progress bar of a BaseWebPopup from WebView loading progress.
 */
package app.ui2;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class DialogProgressChromeClient extends WebChromeClient {

    final ProgressBar progressBar;
    final BaseWebPopup owner;

    DialogProgressChromeClient(BaseWebPopup owner, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);

        // Values below 100 move the bar; reaching 100 hides it, and this client never makes it
        // visible again.
        if (newProgress < 100)
        {
            progressBar.setProgress(newProgress);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
    }
}
