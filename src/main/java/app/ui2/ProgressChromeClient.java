/*
 * Mirrors WebView load progress onto WebPopup's progress bar.
 */
package app.ui2;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressChromeClient extends WebChromeClient {

    final ProgressBar progressBar;
    final WebPopup owner;

    ProgressChromeClient(WebPopup owner, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);

        // At 100 the bar is hidden; WebPopup.checkLoadState reads that GONE state to tell a loaded
        // page from one still loading.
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
