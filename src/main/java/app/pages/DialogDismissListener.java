/*
 * Closes a message dialog on click, then asks AccountStore to open another dialog of the stored
 * type in the same context.
 */
package app.pages;

import android.content.Context;
import android.view.View;

import app.ui2.MessageDialog;

class DialogDismissListener implements View.OnClickListener
{
    final MessageDialog dialog;
    final Context context;
    final int dialogType;

    DialogDismissListener(MessageDialog dialog, Context context, int dialogType)
    {
        this.dialog = dialog;
        this.context = context;
        this.dialogType = dialogType;
    }

    public void onClick(View view)
    {
        this.dialog.dismiss();
        AccountStore.openDialog(this.context, this.dialogType);
    }
}
