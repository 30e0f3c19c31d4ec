/*
 * A dialog button handler that shows a short toast with the error label, looked up from
 * ResourceCache on each click. Which button was pressed is ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.core.Logger;
import app.core.ResourceCache;

class ErrorToastListener implements DialogInterface.OnClickListener {

    final ResourceCache settings;
    final FeedbackFormFragment fragment;

    ErrorToastListener(FeedbackFormFragment fragment, ResourceCache settings) {
        this.settings = settings;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(this.fragment.getActivity(), this.settings.getLabel(Logger.LABEL_ERROR_TOAST), Toast.LENGTH_SHORT).show();
    }
}
