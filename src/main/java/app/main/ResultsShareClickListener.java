/*
 * Opens the interactive results document for the clicked view: the results URL template is filled
 * with the view's tag and the app's query string, then opened through IntentHelper at this
 * fragment's position.
 */
package app.main;

import android.view.View;

import app.core.ApiUrls;
import app.core.IntentHelper;
import app.core.ResourceCache;

import java.util.Locale;

class ResultsShareClickListener implements View.OnClickListener {

    final ModuleFragment fragment;

    ResultsShareClickListener(ModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Locale.ENGLISH keeps any number formatting independent of the device locale.
        String sUrl = String.format(
                Locale.ENGLISH,
                ApiUrls.getInteractiveResultsUrl(),
                view.getTag(),
                ResourceCache.buildQueryString(fragment.getActivity())
        );
        IntentHelper.openDocument(fragment.getHostActivity(), "Results", sUrl, fragment.position);
    }
}
