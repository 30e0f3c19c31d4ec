/*
 * Confirms removal of one image-log entry: closes the dialog, rebuilds the fragment's images array
 * without the entries whose "address" equals the chosen item's, saves that array to preferences
 * under the fragment's storage key and refreshes the list.
 */
package app.map;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import app.ui2.MessageDialog;

class RemoveAddressClickListener implements View.OnClickListener {

    final MessageDialog dialog;
    final ShowRemoveDialogListener parent;

    RemoveAddressClickListener(ShowRemoveDialogListener parent, MessageDialog dialog) {
        this.dialog = dialog;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ArrayList<JSONObject> filtered = new ArrayList<JSONObject>();
        for (int i = 0; i < parent.owner.owner.images.length(); i++) {
            try {
                JSONObject next = (JSONObject) parent.owner.owner.images.get(i);
                // An element that is not an object or has no "address" throws, and the empty catch
                // leaves it out of the new array too.
                if (!next.getString("address").equals(parent.item.getAddress()))
                    filtered.add(next);
            } catch (Exception ignored) {
            }
        }
        // Every entry with a matching address goes: of three entries where two match, one stays.
        parent.owner.owner.images = new JSONArray(filtered);
        AppUtils.putJsonArrayPref(parent.owner.owner.getActivity(), parent.owner.owner.storageKey, parent.owner.owner.images);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added json array while item long click to SharedPref. ");
        try {
            parent.owner.owner.refreshList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
