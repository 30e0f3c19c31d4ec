/*
 * Text-input dialog that replaces the description of one entry in the owner's images array, which
 * it reaches through the ShowDialogClickListener that created it. It then stores the whole array
 * and refreshes the list.
 */
package app.map;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import app.core.TextInputDialog;

class DescriptionSaveDialog extends TextInputDialog {

	final ShowDialogClickListener outer;

	DescriptionSaveDialog(ShowDialogClickListener outer, Context context, int titleRes, int promptRes, String currentValue) {
		super(context, titleRes,  promptRes, currentValue);
		this.outer = outer;
	}

	@Override
	public boolean onInputConfirmed(String inputText) {
		try {
			JSONObject imageObject = (JSONObject) outer.outer.owner.images.get(outer.position);
			// Writes address back with its own current value. getString throws JSONException if
			// the key is missing, and that skips the whole save.
			imageObject.put("address", imageObject.getString("address"));
			imageObject.put("description", inputText);
			outer.outer.owner.images.put(outer.position, imageObject);

			// The whole array is written under storageKey, not just the changed entry.
			AppUtils.putJsonArrayPref(outer.outer.owner.getActivity(), outer.outer.owner.storageKey, outer.outer.owner.images);
			com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added json array to SharedPref. ");
			outer.outer.owner.refreshList();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns true even when a JSONException was caught and nothing was saved.
		return true;
	}
}
