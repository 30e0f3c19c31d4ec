/*
 * Grants each permission request from a page in MapFragment2's WebView in full, returning exactly
 * the resources the page asked for.
 */
package app.map;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

class PermissionWebChromeClient extends WebChromeClient
{
    final MapFragment2 owner;

    PermissionWebChromeClient(MapFragment2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request)
    {
        request.grant(request.getResources());
    }
}
