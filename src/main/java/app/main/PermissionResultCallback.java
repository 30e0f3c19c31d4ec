/*
 * Web popup whose result decides whether a public profile opens: a permitted result clears the
 * portal's selection and starts the public profile with the id, position and reload flag captured
 * at construction, while a refused result does nothing.
 */
package app.main;

import android.app.Activity;
import android.content.Context;

import app.ui2.BaseWebPopup;

class PermissionResultCallback extends BaseWebPopup {

    final int position;
    final String profileId;
    final boolean forceReload;
    final Activity activity;

    /**
     * The portal is the object that acts on the result, and activity is passed separately to
     * startPublicProfile, so the two may differ.
     */
    final PortalActivity portal;

    PermissionResultCallback(PortalActivity portal,
                             Context context,
                             Activity activity,
                             String profileId,
                             int position,
                             boolean forceReload) {

        super(context);
        this.activity = activity;
        this.profileId = profileId;
        this.position = position;
        this.forceReload = forceReload;
        this.portal = portal;
    }

    @Override
    protected void onResult(boolean permitted) {
        if (permitted) {
            portal.clearSelection();
            portal.startPublicProfile(
                    activity,
                    profileId,
                    position,
                    forceReload
            );
        }
    }
}
