/*
 * Click handler for a message dialog button: it dismisses the dialog, then opens the stored URL
 * through IntentHelper or, when no URL was given, shows the stored message id through
 * AccountStore.
 */
package app.pages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.core.IntentHelper;
import app.ui2.MessageDialog;

class DialogActionListener implements View.OnClickListener {
    final String url;
    final int messageId;
    final MessageDialog dialog;
    final Context context;


    DialogActionListener(MessageDialog dialog, String url, Context context, int messageId) {
        this.dialog = dialog;
        this.url = url;
        this.context = context;
        this.messageId = messageId;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
        // the message.
        if (TextUtils.isEmpty(this.url)) {
            AccountStore.showMessage(this.context, this.messageId);
        } else
            IntentHelper.openFile(this.context, this.url);
    }
}
