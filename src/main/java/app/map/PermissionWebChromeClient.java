package app.map;

import android.net.Uri;
import android.text.TextUtils;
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
        // Only the page this screen opened, not a site it links to, gets the camera or microphone.
        Uri page = Uri.parse(owner.pendingUrl);
        Uri origin = request.getOrigin();
        if (TextUtils.equals(page.getScheme(), origin.getScheme()) && TextUtils.equals(page.getAuthority(), origin.getAuthority()))
            request.grant(request.getResources());
        else
            request.deny();
    }
}
