/*
 * Image-loaded callback: the owner's updateBookmark restyles the icon, and its boolean result
 * decides whether the item's module id is added to or removed from preRegisterSet. The item's
 * selection is toggled after that on every call.
 */
package app.ui;

import android.widget.ImageView;

import app.core.ImageLoadedCallback;
import app.module.ModuleItem;
import uk.co.zalravan.ibtm.R;

class PreRegisterToggleCallback implements ImageLoadedCallback
{
    final ModuleItem item;
    final ExpandableSessionAdapter holder;

    PreRegisterToggleCallback(final ExpandableSessionAdapter holder, final ModuleItem item) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(final ImageView imageView) {
        if (this.holder.owner.updateBookmark(imageView, this.item, this.holder.owner.buttonColor, this.holder.owner.getResources().getColor(R.color.schedule_dark_grey))) {
            // The contains checks keep each id in the set at most once and make removal of an
            // absent id a no-op.
            if (!this.holder.owner.preRegisterSet.contains(this.item.getModuleId())) {
                this.holder.owner.preRegisterSet.add(this.item.getModuleId());
            }
        }
        else if (this.holder.owner.preRegisterSet.contains(this.item.getModuleId())) {
            this.holder.owner.preRegisterSet.remove(this.item.getModuleId());
        }
        this.holder.owner.toggleSelected(this.item);
    }
}
