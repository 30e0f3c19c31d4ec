/*
 * Handles the profile JSON loaded for a ProfileFragment. Nothing happens once the fragment has
 * lost its activity. Otherwise the progress bar is removed and the fragment shows an offline state
 * or a not-found state, or stores the profile and builds its content. When a badge reference is
 * set, these outcomes also write sync entries through SyncManager.
 */
package app.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

import app.core.AppUtils;
import app.core.Logger;
import sync.SyncEntry;
import sync.SyncManager;
import app.task.JsonObjectTask;

class ProfileLoadCallback extends JsonObjectTask {
    final ProfileFragment owner;

    ProfileLoadCallback(ProfileFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    public void onObjectLoaded(JSONObject response) {
        if (this.owner.getActivity() == null) {
            return;
        }
        this.owner.removeProgressBar();

        // A null response counts as offline; with a badge reference, an os- entry of type 5 with
        // value 0 is stored for it.
        if (response == null) {
            this.owner.titleText.setText(this.owner.settings.getLabel(Logger.offlineLabel));
            this.owner.showMessage(null, this.owner.settings.getLabel(Logger.savedNotSyncedLabel), R.drawable.icon_saved_not_sync);
            if (!TextUtils.isEmpty(this.owner.badgeReference)) {
                SyncManager.store(this.owner.getAppContext(), "os-" + this.owner.badgeReference, 5, "0");
            }
        }
        else {
            try {
                if (response.has("PrivateProfile") && response.getBoolean("PrivateProfile")) {
                    this.owner.reportMode = true;
                }
                // A missing or non-UUID publicId shows the not-found message and returns before
                // buildContent.
                if (!response.has("publicId") || !AppUtils.isValidUuid(response.getString("publicId"))) {
                    this.owner.titleText.setText("Profile not found");
                    this.owner.showMessage(null, this.owner.settings.getLabel(Logger.profileNotFoundLabel), R.drawable.icon_magnifying_glass);
                    return;
                }
                this.owner.profileJson = response;
                this.owner.userId = response.getString("publicId");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (!TextUtils.isEmpty(this.owner.badgeReference)) {
                SyncManager localSyncs = new SyncManager(this.owner.getAppContext());
                SyncEntry pcScan = localSyncs.getEntry("pc-" + this.owner.userId, 6);
                // The pc- entry of type 6 is written only when it is absent or not already 1.
                if (pcScan == null || !pcScan.data.equals("1")) {
                    SyncManager.store(this.owner.getAppContext(), "pc-" + this.owner.userId, 6, "1");
                }
            }
            this.owner.buildContent();
        }

    }
}
