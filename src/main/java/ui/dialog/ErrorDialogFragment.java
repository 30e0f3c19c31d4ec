/*
 * Wraps a ready-made Dialog in a DialogFragment so a FragmentManager can show it. The static
 * factory stores the dialog and an optional cancel listener, onCreateDialog returns that same
 * dialog, and onCancel passes cancellation on to the listener.
 */
package ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Dialog fragment that shows a given dialog.
 */
public class ErrorDialogFragment extends DialogFragment {

    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    /** Creates a fragment for the given dialog, with the given onCancel listener */
    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment result = new ErrorDialogFragment();
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // DialogFragment installs its own cancel and dismiss handling on the dialog, so any old
        // listeners are cleared here and the caller hears about cancellation through onCancel.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        result.dialog = dialog;
        if (cancelListener != null) {
            result.cancelListener = cancelListener;
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only newInstance sets the field, so a fragment the system recreates through the default
        // constructor gets here with null.
        if (dialog == null) {
            // No dialog was given, so nothing is shown.
            setShowsDialog(false);
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
