package app.crisis;

import android.view.View;

import app.core.IntentHelper;

/**
 * Click listener that passes the url to IntentHelper for the related fragment.
 */
class UrlClickListener implements View.OnClickListener {
    final String url;
    final CrisisFragment fragment;

    UrlClickListener(CrisisFragment fragment, String url) {
        this.url = url;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        IntentHelper.showConfirmDialog(fragment.getActivity(), url);
    }
}
