/*
 * Sends the whole current query to owner.filter after each edit, so the popup filters on the full
 * text, not the changed part. The before and after hooks stay empty.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the owner's list on every change of the search text.
 */
class SearchTextWatcher implements TextWatcher {

    final SearchPopup owner;

    SearchTextWatcher(SearchPopup owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
