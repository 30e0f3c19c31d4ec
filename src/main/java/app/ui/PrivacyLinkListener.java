/*
 * Opens the privacy policy from the about screen. The URL is resource index 22 of template 1,
 * module 1. A fixed default replaces it unless it starts with "http" in any letter case. The
 * document title is the privacy-policy label.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;

class PrivacyLinkListener implements View.OnClickListener {

    final AboutFragment owner;

    PrivacyLinkListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String url = ResourceCache.getInstance(owner.getHostContext()).getResourceString(1, 1, 22);
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
            url = "https://secure.vendor.example/Privacy/";
        }

        // The document opens one level above this screen.
        int transactionId = owner.position + 1;
        String title = ResourceCache.getInstance(owner.getHostContext()).getLabel(Logger.LABEL_PRIVACY_POLICY);
        IntentHelper.openDocument(owner.getHostActivity(), title, url, transactionId);

    }

}
