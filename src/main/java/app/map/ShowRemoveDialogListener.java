/*
 * Click handler that asks before removing an image-log entry: it builds a MessageDialog whose
 * title, prompt and button labels come from the resource cache, and only its positive button acts.
 */
package app.map;

import android.view.View;

import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.MessageDialog;

class ShowRemoveDialogListener implements View.OnClickListener {

    final ListItemLongClickListener owner;
    final ImageLogEntry item;

    ShowRemoveDialogListener(ListItemLongClickListener owner, ImageLogEntry item) {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        MessageDialog dialog = new MessageDialog(owner.owner.getActivity());
        dialog.setTitle(ResourceCache.getInstance(owner.owner.getContext()).getLabel(Logger.LABEL_REMOVE));
        dialog.setMessage(ResourceCache.getInstance(owner.owner.getContext()).getLabel(Logger.LABEL_REMOVE_PROMPT));
        // RemoveAddressClickListener reaches the entry and the fragment through this listener's
        // item and owner fields, and dismisses the dialog it is given.
        dialog.setPositiveButton(ResourceCache.getInstance(owner.owner.getContext()).getLabel(Logger.LABEL_REMOVE), new RemoveAddressClickListener(this, dialog));
        dialog.setNegativeButton(ResourceCache.getInstance(owner.owner.getContext()).getLabel(40), null);
        dialog.show();
    }
}
