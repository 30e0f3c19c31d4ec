/*
 * Click handler for one list entry that opens a DescriptionSaveDialog prefilled with the entry's
 * current description. The dialog later uses position and this listener's outer chain to save the
 * edit back into the images array.
 */
package app.map;

import android.app.AlertDialog;
import android.view.View;

import app.core.Logger;

class ShowDialogClickListener implements View.OnClickListener {

	final ImageLogEntry listItem;
	final int position;

	final ListItemLongClickListener outer;

	ShowDialogClickListener(ListItemLongClickListener outer, ImageLogEntry listItem, int position) {
		this.listItem = listItem;
		this.position = position;
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {

		String val = listItem.getDescription();

		AlertDialog.Builder dialog = new DescriptionSaveDialog(this, outer.owner.getActivity(),
				Logger.DESCRIPTION_TITLE,
				Logger.DESCRIPTION_PROMPT, val);

		dialog.create();
		dialog.show();
	}

}
