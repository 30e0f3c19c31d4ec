/*
 * Click handler for a SessionFragment row that uses the attended icon. onViewClick tints the row's
 * icon with the accent color when the session is marked visited and grey otherwise;
 * SessionRowHolder calls it when the row is built and again on refresh. onClick, only when the
 * fragment's allowFlag is set, shows a dialog whose title and message depend on the visited state.
 * The dialog's confirm and dismiss buttons use labels 34 and 40.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.core.BitmapLoader;
import app.core.ClickHandler;
import app.core.Logger;
import app.core.ResourceCache;
import app.ui2.MessageDialog;

import uk.co.zalravan.ibtm.R;

class SessionItemListener implements ClickHandler {

    final SessionFragment owner;

    SessionItemListener(SessionFragment o) {
        owner = o;
    }

    @Override
    public void onViewClick(View view) {
        // The icon is found by the session_item_icon id that SessionRowHolder.createView gives it.
        ImageView icon = (ImageView) view.findViewById(R.id.session_item_icon);
        Bitmap bitmap;
        if (owner.visitState.visited) {
            bitmap = BitmapLoader.loadTinted(owner.getContext(), R.drawable.icon_attended, owner.accentColor);
        } else {
            bitmap = BitmapLoader.loadTinted(owner.getContext(), R.drawable.icon_attended, owner.greyColor);
        }
        icon.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        // When allowFlag is false a tap does nothing at all; no dialog is built.
        if (!owner.allowFlag) {
            return;
        }
        MessageDialog md = new MessageDialog(owner.getContext());
        if (owner.visitState.visited) {
            md.setTitle(owner.strings.getLabel(Logger.attendedTitle));
            md.setMessage(owner.strings.getLabel(Logger.attendedMessage));
        } else {
            md.setTitle(owner.strings.getLabel(Logger.notAttendedTitle));
            md.setMessage(owner.strings.getLabel(Logger.notAttendedMessage));
        }
        // Both listeners receive this handler and the dialog, so they can act on the row and close
        // that dialog.
        md.setPositiveButton(ResourceCache.getInstance(owner.getContext()).getLabel(34), new DialogConfirmListener(this, md));
        md.setNegativeButton(ResourceCache.getInstance(owner.getContext()).getLabel(40), new DialogDismissListener2(this, md));
        md.show();
    }
}
