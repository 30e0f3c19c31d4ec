package app.map;

import android.content.DialogInterface;
import android.widget.Toast;

import app.core.ResourceCache;
import app.core.Logger;

/**
 * Dialog button handler that shows the "location declined" label as a short toast.
 */
class ShowToastClickListener implements DialogInterface.OnClickListener
{
    final MapFragment2 owner;

    ShowToastClickListener (MapFragment2 o) {
        owner = o;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which The button that was clicked (e.g.
     *              {@link DialogInterface#BUTTON1}) or the position
     *              of the item clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The toast is shown on getActivity() while the label is read from getContext().
        Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.LABEL_LOCATION_DECLINED), Toast.LENGTH_SHORT).show();
    }
}
