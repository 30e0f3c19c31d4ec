/*
 * Click handler for a dialog created by PdfDownloadTask. It opens a PDF viewer's app store listing
 * through IntentHelper.openFile and then dismisses the dialog.
 */
package app.core;

import android.view.View;

import app.ui2.MessageDialog;

class OpenPlayStoreListener implements View.OnClickListener {
    final MessageDialog dialog;
    final PdfDownloadTask owner;

    OpenPlayStoreListener(PdfDownloadTask owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        IntentHelper.openFile(view.getContext(), "https://play.google.com/store/apps/details?id=com.adobe.reader");
        this.dialog.dismiss();
    }
}
