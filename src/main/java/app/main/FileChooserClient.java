/*
 * Lets the web view's file inputs open a chooser: each request replaces the fragment's pending
 * callback, then asks the hosting PortalActivity for a result dispatcher, which prepares and
 * launches the picker.
 */
package app.main;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FileChooserClient extends WebChromeClient {

    final BaseWebFragment owner;

    FileChooserClient(BaseWebFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // An earlier request that is still unanswered is completed with no files before it is
        // replaced.
        if (owner.filePathCallback != null) owner.filePathCallback.onReceiveValue(new Uri[0]);
        owner.filePathCallback = callback;
        // delegate this to the activity
        results.ResultDispatcher resultDispatcher = ((PortalActivity) owner.getActivity()).createResultDispatcher(owner);
        resultDispatcher.prepare();
        resultDispatcher.launch();
        return true;
    }
}
