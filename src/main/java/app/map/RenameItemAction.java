/*
 * One click handler per list entry, built by ListItemLongClickListener; it goes through that
 * listener's owner to record which entry is being replaced and then opens the picker.
 */
package app.map;

import android.view.View;

/**
 * Replaces the entry at index with a picture from the gallery; the naming dialog that follows the
 * pick gives it its new name.
 */
class RenameItemAction implements View.OnClickListener {

    final int index;
    final ListItemLongClickListener owner;

    RenameItemAction(ListItemLongClickListener owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Set before the picker opens, so the named photo replaces this entry.
        owner.owner.editIndex = index;
        // The index is already stored, so whatever the picker returns is applied to this entry.
        owner.owner.showImageSourcePicker(ImageSource.GALLEY);
    }
}
