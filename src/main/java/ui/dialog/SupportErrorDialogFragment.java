package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Support library dialog fragment that shows a given dialog.
 */
public class SupportErrorDialogFragment extends DialogFragment {

    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    /** Creates a new dialog for the given dialog, with the given onCancel listener */
    public static SupportErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        SupportErrorDialogFragment result = new SupportErrorDialogFragment();
        // Throws when dialog is null, so the fragment always gets a dialog from here.
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Clears the dialog's own listeners; cancel handling goes through this fragment instead.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        result.dialog = dialog;
        // A null listener leaves the field null, so onCancel then does nothing.
        if (cancelListener != null) {
            result.cancelListener = cancelListener;
        }
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is null when the fragment is created without newInstance, for example when it
        // is recreated.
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

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }
}
