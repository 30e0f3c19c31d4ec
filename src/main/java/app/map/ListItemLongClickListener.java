/*
 * Long-pressing an image-log row opens a bottom sheet with four actions for that row: remove,
 * camera choice, rename and remark. Each action listener gets this listener plus either the row's
 * ImageLogEntry or its position. Button labels come from ResourceCache by label key.
 */
package app.map;

import android.view.View;
import android.widget.AdapterView;

import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.BottomSheet;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final ImageLogFragment owner;

    ListItemLongClickListener(ImageLogFragment l)
    {
        this.owner = l;
    }

    @Override
    public boolean onItemLongClick(AdapterView ad, View view, int position, long id)
    {
        ImageLogEntry entry = (ImageLogEntry)ad.getItemAtPosition(position);
        BottomSheet bs = BottomSheet.create(owner.getActivity());
        bs.addButton(ResourceCache.getInstance(owner.getContext()).getLabel(Logger.LABEL_REMOVE), "bi_62.png", new ShowRemoveDialogListener(this, entry));
        bs.addButton(ResourceCache.getInstance(owner.getContext()).getLabel(Logger.LABEL_CAMERA_CHOICE), "bi_14.png", new CameraChoiceListener(this, position));
        bs.addButton(ResourceCache.getInstance(owner.getContext()).getLabel(Logger.LABEL_RENAME), "bi_14.png", new RenameItemAction(this, position));
        bs.addButton(ResourceCache.getInstance(owner.getContext()).getLabel(Logger.LABEL_REMARK), "bi_31.png", new ShowDialogClickListener(this, entry, position));
        bs.show();
        // Returning true consumes the long press, so no ordinary click is reported for it.
        return true;
    }
}
