package app.crisis;

import android.view.View;

import app.core.ResourceCache;
import app.ui2.MessageDialog;

/**
 * Shows a dialog with the content description of the clicked view; confirming it passes the
 * url on to IntentHelper.
 */
class DescriptionDialogListener implements View.OnClickListener
{
    final String url;
    final CrisisFragment fragment;

    DescriptionDialogListener(CrisisFragment fragment, String url)
    {
        this.url = url;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MessageDialog dialog = new MessageDialog(fragment.context3);
        dialog.setTitle(ResourceCache.getInstance(fragment.context3).getLabel(19));
        // The message is the clicked view's content description, so views using this listener must
        // set one; the cast assumes it is a String.
        dialog.setMessage((String)view.getContentDescription());
        dialog.setPositiveButton(ResourceCache.getInstance(fragment.context3).getLabel(34), new ConfirmDeleteListener(this, dialog));
        dialog.setNegativeButton(ResourceCache.getInstance(fragment.context3).getLabel(40), null);
        dialog.show();
    }
}
