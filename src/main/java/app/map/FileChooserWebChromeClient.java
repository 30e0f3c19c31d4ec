/*
 * Hands a WebView file-picker request to the host activity. The page's callback is stored on the
 * owning MessagingFragment, and then a result dispatcher is prepared and launched, so the chosen
 * URIs can be delivered later through that stored callback.
 */
package app.map;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.main.PortalActivity;
import results.ResultDispatcher;

class FileChooserWebChromeClient extends WebChromeClient
{
    final MessagingFragment owner;

    FileChooserWebChromeClient(MessagingFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams)
    {
        // Double check that we don't have any existing callbacks
        if(owner.filePathCallback != null)
        {
            // Answering the older callback with an empty array closes that earlier request before
            // its slot is overwritten.
            owner.filePathCallback.onReceiveValue(new Uri[0]);
        }
        owner.filePathCallback = filePathCallback;

        PortalActivity activity = (PortalActivity)owner.getActivity();
        ResultDispatcher rd = activity.createResultDispatcher(owner);
        rd.prepare();
        rd.launch();

        return true;

    }
}
