/*
 * Callback pair receiving a list of results, or the search term that failed.
 */
package app.ui2;

import java.util.List;

public interface ResultCallback {

    void onResults(List results);

    void onError(String seachTerm);
}
