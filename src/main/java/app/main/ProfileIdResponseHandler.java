/*
 * Handles the reply that looks up a public profile id for a tag, then opens the menu item with it.
 * It refreshes the activity and stores a sync marker that depends on the reply. It always ends
 * with notifyMenuSelectionWithArgs for the stored menu id and position, passing the id, or null
 * when none was found, as the publicProfileId query value.
 */
package app.main;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import app.task.JsonObjectTask;
import sync.SyncEntry;
import sync.SyncManager;

class ProfileIdResponseHandler extends JsonObjectTask {

    final String tag;
    final int menuId;
    final int position;

    final PortalActivity activity;

    ProfileIdResponseHandler(PortalActivity activity,
                             String apiUrl,
                             String identifier,
                             int menuItemId,
                             int position) {

        super(apiUrl);
        this.tag = identifier;
        this.menuId = menuItemId;
        this.position = position;

        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject objJson) {

        String sId = null;

        // Refresh runs before parsing, so it happens whatever the reply holds.
        activity.refresh();

        try {
            // A missing or non-200 response stores "0" under the "os-" key for this tag and leaves
            // the id null.
            if (objJson == null || objJson.getInt("response") != 200) {
                SyncManager.store(activity, "os-" + tag, 5, "0");
            } else {

                // getString throws if the key is absent, and the catch below then leaves sId null.
                String profileId = objJson.getString("publicProfileId");
                // An id that fails the UUID check is ignored: nothing is stored and sId stays
                // null.
                if (AppUtils.isValidUuid(profileId)) {
                    SyncManager syncs = new SyncManager(activity);
                    SyncEntry se = syncs.getEntry("pc-" + profileId, 6);
                    // The marker is written only when it is missing or not already "1", which
                    // avoids a repeat write.
                    if (se == null || !se.data.equals("1"))
                        SyncManager.store(activity, "pc-" + profileId, 6, "1");
                    sId = profileId;
                }

            }
        } catch (JSONException e) {
            // After a parse error the flow still goes on to open the menu item, only without an
            // id.
            e.printStackTrace();
        }

        CoreLayoutArguments args = new CoreLayoutArguments();
        // sId may still be null here.
        args.additionalQueryString.put("publicProfileId", sId);

        activity.notifyMenuSelectionWithArgs(
                menuId,
                position,
                1000,
                args);
    }
}
